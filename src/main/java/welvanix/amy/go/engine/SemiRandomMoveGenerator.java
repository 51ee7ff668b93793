package welvanix.amy.go.engine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * This class generates semi-random moves.
 */
public class SemiRandomMoveGenerator
{
	/**
	 * Set by getPossibleMoves and read by getRandomMove, so getPossibleMoves must run first.
	 */
	private Collection regions;
	private Random random = new Random();
	private GoBoard board;

	public SemiRandomMoveGenerator(GoBoard board)
	{
		this.board = board;
	}

	/**
	 * This gets a list of all empty points except those in small
	 * empty regions that are bordered only by a region of the
	 * side to move, i.e. its own eyes.
	 */
	public List getPossibleMoves()
	{
		Stone myColor;
		if (board.isBlackToMove())
			myColor = Stone.BLACK;
		else
			myColor = Stone.WHITE;

		// Regions are rebuilt on every call, so they always match the current position.
		BlockBuilder builder = new BlockBuilder(board);
		regions = builder.getRegions();
		ArrayList possibleMoves = new ArrayList();
		Iterator regionIter = regions.iterator();
		while (regionIter.hasNext())
		{
			Region region = (Region)regionIter.next();
			if (region.getColor() == null)
			{
				/* If the region is small and is surrounded by only one region
				 * and that region has my color, it is an eye of mine, so
				 * don't fill it in.
				 */
				if (region.getPoints().size() <= 2)
				{
					// Example: a two-point empty region touching only one black region is skipped
					// when Black moves.
					Collection adjacentRegions = region.getAdjacentRegions();
					if (adjacentRegions.size() == 1)
					{
						Iterator adjIter = adjacentRegions.iterator();
						Region adjacentRegion = (Region)adjIter.next();
						if (adjacentRegion.getColor() == myColor)
							continue;
					}
				}

				possibleMoves.addAll(region.getPoints());
			}
		}

		return possibleMoves;
	}

	/**
	 * Returns a liberty of the first opponent region with exactly one liberty, or null if none.
	 */
	private Point pickKiller(Collection regions, Stone yourColor)
	{
		Iterator regionIter = regions.iterator();
		while (regionIter.hasNext())
		{
			Region region = (Region)regionIter.next();
			if (region.getColor() == yourColor)
			{
				if (region.getLiberties().size() == 1)
					return (Point)region.getLiberties().iterator().next();
			}
		}
		return null;
	}

	/**
	 * Prefers capturing an opponent region in atari, else a random legal move. Returns null when
	 * nothing legal remains, and the caller then passes.
	 */
	public Point getRandomMove()
	{
		List moves = getPossibleMoves();

		Stone yourColor;
		if (board.isBlackToMove())
			yourColor = Stone.WHITE;
		else
			yourColor = Stone.BLACK;

		Point killer = pickKiller(regions, yourColor);
		if (killer != null)
		{
			try
			{
				// A trial move checks legality. Undo restores the position, and an illegal move
				// throws without changing the board.
				board.doMove(killer);
				board.undoMove();
				return killer;
			}
			catch (IllegalMoveException e)
			{
				moves.remove(killer);
			}
		}

		// Each illegal point is removed, so the loop ends within the list's length.
		while (true)
		{
			if (moves.size() == 0)
				return null;

			Point p = (Point)moves.get(random.nextInt(moves.size()));
			try
			{
				board.doMove(p);
				board.undoMove();
				return p;
			}
			catch (IllegalMoveException e)
			{
				moves.remove(p);
			}
		}
	}

	/**
	 * Optional first argument is the board size, default 19. Plays until two consecutive passes,
	 * then prints the score.
	 */
	public static void main(String[] args) throws IllegalMoveException
	{
		int size = 19;
		if (args.length != 0)
			size = Integer.parseInt(args[0]);
		RuleSet rs = new RuleSet(size);
		GoBoard board = new GoBoard(rs);
		SemiRandomMoveGenerator gen = new SemiRandomMoveGenerator(board);
		while (!board.isTwoConsecutivePasses())
		{
			Point p = gen.getRandomMove();
			if (p == null)
			{
				System.out.println("Pass.");
				board.pass();
			}
			else
			{
				System.out.println("Picked move " + p + ".");
				board.doMove(p);
			}
			System.out.println(board);
			System.out.println();
		}

		SimpleScoring scoring = new SimpleScoring(board);
		System.out.println("Final score: " + scoring.getScore());
	}
}
