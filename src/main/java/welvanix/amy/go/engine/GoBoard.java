/*
 * Holds a game position and applies moves under Go rules. The position covers occupied points,
 * empty points, the side to move, the ko point and prisoner counts. doMove checks and plays a
 * stone, removes opposing groups left without liberties, rejects suicide, and records what
 * undoMove needs to reverse it exactly. pass and doMove each advance move by one and undoMove
 * steps it back. History slots above move are reused rather than truncated.
 */
package welvanix.amy.go.engine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GoBoard
{
	/**
	 * Point the side to move may not play, or null. It is set only when a lone stone captured
	 * exactly one stone and its single liberty is that captured point, which is the immediate
	 * recapture.
	 */
	private Point ko;
	/**
	 * Only occupied points are keys. emptyPoints must hold exactly the other grid points, and
	 * every mutation updates both.
	 */
	private Map board = new HashMap();
	private boolean blackToMove = true;
	/**
	 * Slot i describes move i. Only slots below move are meaningful.
	 */
	private List history = new ArrayList();
	private int move = 0;
	/**
	 * Counts are kept under the colour of the captured stones, not the capturer.
	 */
	private Map prisoners = new HashMap(); /* key: Stone, value: Integer */
	private RuleSet ruleSet;
	private Geometry geo;
	private Collection emptyPoints;

	/**
	 * Placed point (null for a pass), points captured by it, and the ko in force before it.
	 */
	private static final class History
	{
		private Point p;
		private Collection captured;
		private Point ko;
	}

	public GoBoard(RuleSet theRuleSet)
	{
		ruleSet = theRuleSet;
		geo = new Geometry(ruleSet.getBoardSize());
		emptyPoints = new HashSet(geo.getPoints());
		prisoners.put(Stone.BLACK, new Integer(0));
		prisoners.put(Stone.WHITE, new Integer(0));
	}

	public RuleSet getRuleSet()
	{
		return ruleSet;
	}

	public boolean isBlackToMove()
	{
		return blackToMove;
	}

	public void pass()
	{
		while (move >= history.size())
			history.add(new History());
		History h = (History)history.get(move);
		h.p = null;
		h.captured = null;
		h.ko = ko;
		// A pass lifts the ko, and the old value is saved for undo.
		ko = null;
		blackToMove = !blackToMove;
		move++;
	}

	/**
	 * Captures are resolved before the suicide test, so a move that takes stones always has at
	 * least the freed points as liberties.
	 */
	public void doMove(Point p) throws IllegalMoveException
	{
		if (get(p) != null)
			throw new IllegalMoveException("Point " + p + " not empty");

		if (ko != null && ko.equals(p))
			throw new IllegalMoveException("Ko on " + p);

		Stone me, you;

		if (blackToMove)
		{
			me = Stone.BLACK;
			you = Stone.WHITE;
		}
		else
		{
			me = Stone.WHITE;
			you = Stone.BLACK;
		}

		/* Put the stone down.
		 */
		board.put(p, me);
		emptyPoints.remove(p);

		/* Collect all the opponent groups that have been killed.
		 */
		Collection captured = new HashSet();
		Iterator adjs = geo.getAdjacentPoints(p).iterator();
		while (adjs.hasNext())
		{
			Point q = (Point)adjs.next();
			if (get(q) == you)
			{
				Collection yourGroup = getGroupAt(q);
				Collection liberties = getLibertiesOfGroup(yourGroup);
				// An opposing group touching p from two sides is removed the first time it is met.
				// At the second neighbour get returns null, so it is not counted twice.
				if (liberties.size() == 0)
				{
					killGroup(yourGroup);
					captured.addAll(yourGroup);

					int prisonersTaken =
						((Integer)prisoners.get(you)).intValue()
						+ yourGroup.size();
					prisoners.put(you, new Integer(prisonersTaken));
				}
			}
		}

		/* Check for suicide.  If so, undo the move and
		 * throw an exception.
		 */
		Collection myGroup = getGroupAt(p);
		Collection myLiberties = getLibertiesOfGroup(myGroup);
		// Nothing was captured in this case, so lifting the stone alone restores the position
		// before the exception.
		if (myLiberties.size() == 0)
		{
			board.remove(p);
			emptyPoints.add(p);
			throw new IllegalMoveException("Suicide on " + p);
		}

		/* Record this move in the move history.
		 */
		while (move >= history.size())
			history.add(new History());
		History h = (History)history.get(move);
		h.p = p;
		h.captured = captured;

		/* Remember the old ko.
		 */
		h.ko = ko;

		/* Set the new ko point.
		 */
		if (captured.size() == 1
			&& myGroup.size() == 1
			&& myLiberties.size() == 1
			&& captured.equals(myLiberties))
			ko = (Point)captured.iterator().next();
		else
			ko = null;

		blackToMove = !blackToMove;
		move++;
	}

	public void undoMove()
	{
		// Requires at least one prior move. Flipping first makes blackToMove the side that played,
		// so you is the side whose stones come back.
		move--;
		blackToMove = !blackToMove;
		History h = (History)history.get(move);
		if (h.p != null)
		{
			board.remove(h.p);
			emptyPoints.add(h.p);

			Stone you;
			if (blackToMove)
				you = Stone.WHITE;
			else
				you = Stone.BLACK;
			resurrectGroup(h.captured, you);

			int prisonersTaken =
				((Integer)prisoners.get(you)).intValue() - h.captured.size();
			prisoners.put(you, new Integer(prisonersTaken));
		}
		// Undoing a pass only restores the ko.
		ko = h.ko;
	}

	public Stone get(Point p)
	{
		return (Stone)board.get(p);
	}

	/**
	 * Places a stone without captures, history or a turn change.
	 */
	public void setUp(Point p, Stone s)
	{
		board.put(p, s);
		emptyPoints.remove(p);
	}

	public Collection getGroupAt(Point p)
	{
		Stone s = get(p);
		Collection group;
		// An empty point has no group and gets an immutable empty list.
		if (s == null)
			group = Collections.EMPTY_LIST;
		else
		{
			group = new HashSet();
			collect(s, p, group);
		}
		return group;
	}

	/**
	 * Depth first fill. Recursion depth can grow to the size of the group.
	 */
	private void collect(Stone s, Point p, Collection group)
	{
		group.add(p);

		Iterator iter = geo.getAdjacentPoints(p).iterator();
		while (iter.hasNext())
		{
			Point q = (Point)iter.next();
			if (!group.contains(q))
			{
				if (get(q) == s)
					collect(s, q, group);
			}
		}
	}

	public Collection getLibertiesOfGroup(Collection group)
	{
		Iterator iter = group.iterator();
		// A set, so a liberty shared by several stones counts once.
		HashSet libs = new HashSet();
		while (iter.hasNext())
		{
			Point p = (Point)iter.next();
			Iterator adjs = geo.getAdjacentPoints(p).iterator();
			while (adjs.hasNext())
			{
				Point q = (Point)adjs.next();
				if (get(q) == null)
					libs.add(q);
			}
		}
		return libs;
	}

	private void killGroup(Collection group)
	{
		Iterator iter = group.iterator();
		while (iter.hasNext())
		{
			Point p = (Point)iter.next();
			board.remove(p);
			emptyPoints.add(p);
		}
	}

	private void resurrectGroup(Collection group, Stone stone)
	{
		Iterator iter = group.iterator();
		while (iter.hasNext())
		{
			Point p = (Point)iter.next();
			board.put(p, stone);
			emptyPoints.remove(p);
		}
	}

	public Collection getEmptyPoints()
	{
		// The live set, which moves and undos keep changing.
		return emptyPoints;
	}

	public Collection getOccupied()
	{
		return board.keySet();
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("\n   ");
		for (int col = 0; col < ruleSet.getBoardSize(); col++)
		{
			// Columns are lettered from 'A' by x. Rows print from the top, numbered size down to
			// 1.
			buf.append((char)(col + 'A'));
			buf.append(" ");
		}
		buf.append("\n");

		for (int y = ruleSet.getBoardSize() - 1; y >= 0; y--)
		{
			int row = y + 1;
			if (row < 10)
				buf.append(" ");
			buf.append(row);
			buf.append(" ");

			for (int x = 0; x < ruleSet.getBoardSize(); x++)
			{
				Point p = new Point(x, y);
				Stone s = get(p);
				if (s == null)
					buf.append("  ");
				else if (s == Stone.WHITE)
					buf.append("X ");
				else if (s == Stone.BLACK)
					buf.append("O ");
			}

			// Shows the side to move beside the middle row, for example y = 9 on a 19 board.
			if (y == ruleSet.getBoardSize() / 2)
			{
				buf.append("  to move: ");
				if (blackToMove)
					buf.append("O");
				else
					buf.append("X");
			}

			buf.append("\n");
		}

		return buf.toString();
	}

	/**
	 * Fails if the empty and occupied points do not exactly partition the grid, or if any group
	 * has no liberties.
	 */
	void checkSanity()
	{
		HashSet allPoints = new HashSet(emptyPoints);
		allPoints.addAll(board.keySet());
		if (!allPoints.containsAll(geo.getPoints()))
			throw new RuntimeException("lost a point...");
		if (!geo.getPoints().containsAll(allPoints))
			throw new RuntimeException("gained a point...");

		Iterator iter = allPoints.iterator();
		while (iter.hasNext())
		{
			Object p = iter.next();
			if (emptyPoints.contains(p) && board.keySet().contains(p))
				throw new RuntimeException("Point is both empty and occupied");
		}

		HashSet occupied = new HashSet(board.keySet());
		while (occupied.size() != 0)
		{
			Point p = (Point)occupied.iterator().next();
			Collection g = getGroupAt(p);
			Collection libs = getLibertiesOfGroup(g);
			if (libs.size() == 0)
				throw new RuntimeException("Dead group present");
			occupied.removeAll(g);
		}
	}

	Point getKo()
	{
		return ko;
	}

	Geometry getGeometry()
	{
		return geo;
	}

	public int getPrisoners(Stone stone)
	{
		return ((Integer)prisoners.get(stone)).intValue();
	}

	public boolean isTwoConsecutivePasses()
	{
		boolean z = false;
		if (move >= 2)
		{
			History h1 = (History)history.get(move - 1);
			History h2 = (History)history.get(move - 2);
			// True only when the last two recorded moves were both passes.
			z = (h1.p == null && h2.p == null);
		}
		return z;
	}
}
