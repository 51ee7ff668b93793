/*
 * Keeps backgammon dice statistics on top of the base DiceHistory. Each pair passed to
 * addValue(dA, dB) is recorded through the inherited single-value addValue, and an equal pair is
 * also counted by face in dd. Move counts, ratios and the total score are worked out from d and dd
 * when asked. clear() resets both the base data and the local counters.
 */
package elmelio.games.backgammon;

import elmelio.games.board.DiceHistory;
import elmelio.utility.StringUtils;

public class BGDiceHistory extends DiceHistory
{
	public int skipedScore = 0;			// accumulated skiped score
	
	/**
	 * Index v - 1 counts the doubles of face v, so dd[0] counts 1-1 rolls and dd[5] counts 6-6
	 * rolls.
	 */
	public int[] dd = new int[6];		// double dice
	
	//*****************************************************************************
	public void clear()
	{
		super.clear();
		dd[0] = dd[1] = dd[2] = dd[3] = dd[4] = dd[5] = 0;
		skipedScore = 0;
	}
	
	//*****************************************************************************
	public void addSkipedScore(int skipedScore)
	{
		this.skipedScore += skipedScore;
	}
	
	//*****************************************************************************
	protected void addValue(int dA, int dB)
	{
		addValue(dA);
		addValue(dB);
		if (dA == dB)
			addDouble(dA);
	}
	
	//*****************************************************************************
	private void addDouble(int v)
	{
		// Faces outside 1..6 are ignored, which keeps the index inside dd.
		if (v >= 1 && v <= 6)
			dd[v - 1]++;
	}
	
	//*****************************************************************************
	public int getDoubles()
	{
		return dd[0] + dd[1] + dd[2] + dd[3] + dd[4] + dd[5];		
	}
	
	//*****************************************************************************
	public float getDDicePercent(int v)
	{
		float moves = getDoubles();
		// v is a zero-based index from 0 to 5, and the result is a fraction from 0 to 1, not a
		// percentage; it is 0 when no doubles are recorded.
		return (moves != 0) ? dd[v] / moves : 0;
	}

	//*****************************************************************************
	public float getDoublesPercent()
	{
		float moves = getMoves();
		return (moves != 0) ? getDoubles() / moves : 0;		
	}
	
	//*****************************************************************************
	public int getMoves()
	{
		// Halves the summed d counts, so a sum of 10 gives 5 moves.
		return (d[0] + d[1] + d[2] + d[3] + d[4] + d[5])/2;
	}
	
	//*****************************************************************************
	public int getTotalScore()
	{
		int single = d[0]*1 + d[1]*2 + d[2]*3 + d[3]*4 + d[4]*5 + d[5]*6;
		// Each double of face v adds a further v*2, so one 4-4 in dd adds 8 on top of the d sum.
		int doubles = (dd[0]*1 + dd[1]*2 + dd[2]*3 + dd[3]*4 + dd[4]*5 + dd[5]*6)*2;
		return single + doubles;
	}
	
	//*****************************************************************************
	@Override
	public String toString()
	{
		String sValues = "";
		for (Integer val : Values)
			sValues += val + ",";
		
		// Drops the trailing comma left by the loop.
		return StringUtils.TrimEnd(sValues, ',');
	}
}
