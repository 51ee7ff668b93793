/*
 * Computes a score of stones plus enclosed territory plus captured stones. Black's total minus
 * white's total is returned, so a positive result favours black.
 */
package welvanix.amy.go.engine;

import java.util.Collection;
import java.util.Iterator;

/**
 * Do simple scoring and determine the winner of the game.
 */
public class SimpleScoring
{
	private GoBoard board;

	public SimpleScoring(GoBoard board)
	{
		this.board = board;
	}

	public int getScore()
	{
		// Black is credited with the white stones it has captured, and white likewise.
		int black = board.getPrisoners(Stone.WHITE);
		int white = board.getPrisoners(Stone.BLACK);
		BlockBuilder builder = new BlockBuilder(board);
		Iterator regionIter = builder.getRegions().iterator();
		while (regionIter.hasNext())
		{
			Region region = (Region)regionIter.next();
			if (region.getColor() == Stone.BLACK)
				black += region.getPoints().size();
			else if (region.getColor() == Stone.WHITE)
				white += region.getPoints().size();
			else
			{
				Collection adjacentRegions = region.getAdjacentRegions();
				boolean blackAdj = false;
				boolean whiteAdj = false;
				Iterator adjIterator = adjacentRegions.iterator();
				while (adjIterator.hasNext())
				{
					Region adjRegion = (Region)adjIterator.next();
					blackAdj |= adjRegion.getColor() == Stone.BLACK;
					whiteAdj |= adjRegion.getColor() == Stone.WHITE;
				}

				// An empty region counts only for a colour that alone borders it. One touching
				// both colours, or none (as on an empty board, giving 0), counts for nobody.
				if (blackAdj && !whiteAdj)
					black += region.getPoints().size();
				else if (!blackAdj && whiteAdj)
					white += region.getPoints().size();
			}
		}

		return black - white;
	}
}
