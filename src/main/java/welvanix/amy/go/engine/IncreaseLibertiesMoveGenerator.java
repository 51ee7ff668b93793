package welvanix.amy.go.engine;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * <p>Really really dumb Go AI.  Tries to maximize own liberties and
 * minimize opponent liberties.</p>
 */
public class IncreaseLibertiesMoveGenerator
{
	private GoBoard goBoard;

	public IncreaseLibertiesMoveGenerator(GoBoard theBoard)
	{
		goBoard = theBoard;
	}

	/**
	 * Tries every legal empty point and keeps the first strictly better score. Ties keep the
	 * earlier point in set order. Returns null if no move is legal.
	 */
	public Point getMove()
	{
		boolean blackToMove = goBoard.isBlackToMove();
		Point bestMove = null;
		int bestLibs = -10000;
		// Copied because doMove and undoMove modify the empty-point set during iteration.
		Collection empty = new HashSet(goBoard.getEmptyPoints());
		Iterator iter = empty.iterator();
		while (iter.hasNext())
		{
			Point p = (Point)iter.next();
			try
			{
				goBoard.doMove(p);
				int cnt = -search(-10000, -bestLibs, 2);
				goBoard.undoMove();

				// The first legal move is always accepted. Later ones are accepted only when
				// strictly better.
				if (bestMove != null && cnt <= bestLibs)
					continue;

				bestMove = p;
				bestLibs = cnt;
			}
			catch (IllegalMoveException e)
			{
			}
		}

		System.out.println("bestMove is " + bestMove);
		return bestMove;
	}

	/**
	 * Switch sides, alt-beta algorithm:
	 *
	 * <pre>
	 * int alphabeta( int alpha, int beta, int depthleft ) {
	 *    if( depthleft == 0 ) return evaluate();
	 *    for ( all moves)  {
	 *       score = -alphabeta( -beta, -alpha, depthleft - 1 );
	 *       if( score >= beta )
	 *          return beta;   //  fail hard beta-cutoff
	 *       if( score > alpha )
	 *          alpha = score; // alpha acts like max in MiniMax
	 *    }
	 *    return alpha;
	 * }
	 * </pre>
	 */
	int search(int alpha, int beta, int depth)
	{
		if (depth == 0)
		{
			return score();
		}

		int tmp;
		// Starting below alpha means any legal reply raises best. With no legal reply the result
		// is alpha - 1.
		int best = alpha - 1;

		Collection empty = new HashSet(goBoard.getEmptyPoints());
		Iterator iter = empty.iterator();
		while (iter.hasNext())
		{
			Point p = (Point)iter.next();
			try
			{
				goBoard.doMove(p);
				tmp =
					-search(
						-beta,
						-Math.max(alpha, best),
						depth - 1);
				goBoard.undoMove();

				// Returns the actual score on cutoff, not beta.
				if (tmp >= beta)
					return tmp;

				if (tmp > best)
					best = tmp;
			}
			catch (IllegalMoveException e)
			{
			}
		}

		return best;
	}

	/**
	 * Positive means good for the side to move.
	 */
	int score()
	{
		return goBoard.isBlackToMove() ? countLiberties() : -countLiberties();
	}

	/**
	 * Liberties are pooled per colour, so a point shared by two black groups counts once. Black
	 * minus white, e.g. 7 - 4 = 3.
	 */
	int countLiberties()
	{
		Collection occupied = new HashSet(goBoard.getOccupied());
		Collection blackLibs = new HashSet();
		Collection whiteLibs = new HashSet();
		while (occupied.size() != 0)
		{
			Iterator iter = occupied.iterator();
			Point p = (Point)iter.next();
			Collection group = goBoard.getGroupAt(p);
			occupied.removeAll(group);
			Collection libs = goBoard.getLibertiesOfGroup(group);
			Stone s = goBoard.get(p);
			if (s == Stone.BLACK)
				blackLibs.addAll(libs);
			else
				whiteLibs.addAll(libs);
		}

		return blackLibs.size() - whiteLibs.size();
	}
}
