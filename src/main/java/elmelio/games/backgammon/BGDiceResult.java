/*
 * Rolls and tracks backgammon dice for white and black. generate() draws valueA from that color's
 * own Dice, then decides whether a double may occur using static counters shared by both colors
 * (moves, pip totals, doubles, last rolls). It then draws, redraws or forces valueB, adjusts
 * repeats of a last roll in correctResult, and updates the counters. An instance holds the die
 * values still unplayed: getPossibleValues, getValuesSequences and removeValue read and consume
 * them, and save/restore snapshot them. resetHistory clears the shared static state and resets
 * both dice.
 */
package elmelio.games.backgammon;

import java.util.ArrayList;
import java.util.List;

import elmelio.games.board.Dice;
import elmelio.games.board.FigureColor;
import elmelio.utility.MRandom;
import elmelio.utility.StringUtils;

public class BGDiceResult
{
	/**
	 * Counts rolls made through generate per color.
	 */
	static int wMoves = 0, bMoves = 0;	// both players moves counter
	/**
	 * Pip totals per color, where a double counts its faces twice.
	 */
	static int wDices = 0, bDices = 0;	// both players points

	static int wDoubles = 0, bDoubles = 0; 	// both players doubles counter
	/**
	 * Copies of each color's latest roll, used to block back-to-back doubles and to alter repeated
	 * rolls.
	 */
	static BGDiceResult wLast = null, bLast = null;

	/**
	 * Separate Dice instances per color, so white's draws never shift black's sequence.
	 */
	static Dice DiceWA = new Dice(Dice.DiceType.MersenneTwister, 456),
				DiceBA = new Dice(Dice.DiceType.MersenneTwister, 134);
	
	public int valueA = 0, valueB = 0;

	/**
	 * The third and fourth moves of a double; zero means used or never set.
	 */
	public int valueC = 0, valueD = 0;
	public boolean isDouble;

	/**
	 * Snapshot kept by save() and read by restore().
	 */
	BGDiceResult copy = null;

	//*****************************************************************************
	public BGDiceResult()
	{
		
	}

	//*****************************************************************************
	public BGDiceResult(int vA, int vB)
	{
		valueA = vA;
		valueB = vB;
		
		if (vA == vB)
		{
			isDouble = true;
			valueC = valueD = valueA;
		}
	}

	//*****************************************************************************
	public void save()
	{
		copy = null;
		copy = this.copy();
	}

	//*****************************************************************************
	public void restore()
	{
		// Calling restore without an earlier save changes nothing.
		if (copy != null)
		{
			isDouble = copy.isDouble;
			valueA = copy.valueA;
			valueB = copy.valueB;
			valueC = copy.valueC;
			valueD = copy.valueD;
		}
	}

	//*****************************************************************************
	public BGDiceResult copy()
	{
		BGDiceResult copy = new BGDiceResult();
		copy.isDouble = isDouble;
		copy.valueA = valueA;
		copy.valueB = valueB;
		copy.valueC = valueC;
		copy.valueD = valueD;
		return copy;
	}

	//*****************************************************************************
	public static void resetHistory()
	{
		wMoves = bMoves = 0;
		wDoubles = bDoubles = 0;
		wDices = bDices = 0;
		wLast = bLast = null;
		
		DiceWA.reset();
		DiceBA.reset();
	}

	//*****************************************************************************
	public static BGDiceResult generate(FigureColor color, boolean allowDoubling, boolean minimizeDoubling)
	{
		BGDiceResult result = new BGDiceResult();

		result.valueA = (color == FigureColor.WHITE)
			? DiceWA.nextValue(true)
			: DiceBA.nextValue(true);

		// No double is allowed right after either color's last roll was a double.
		if (allowDoubling && wLast != null && wLast.isDouble)
			allowDoubling = false;
		
		if (allowDoubling && bLast != null && bLast.isDouble)
			allowDoubling = false;

		// A doubles ratio of 0.21 or more blocks doubles, e.g. 3 doubles in 14 moves is 0.214.
		if (allowDoubling && color == FigureColor.WHITE && wMoves > 0)
			if ((float)wDoubles / (float)wMoves >= 0.21f)
				allowDoubling = false;

		if (allowDoubling && color == FigureColor.BLACK && bMoves > 0)
			if ((float)bDoubles / (float) bMoves >= 0.21f)
				allowDoubling = false;

		// A color already more than 20 pips ahead gets no double.
		if (allowDoubling && color == FigureColor.WHITE && wDices - bDices > 20)
			allowDoubling = false;
		
		if (allowDoubling && color == FigureColor.BLACK && bDices - wDices > 20)
			allowDoubling = false;

		if (allowDoubling)
		{
			result.valueB = (color == FigureColor.WHITE)
				? DiceWA.nextValue(true)
				: DiceBA.nextValue(true);

			result.isDouble = (result.valueA == result.valueB);
			if (result.isDouble)
			{
				if (color == FigureColor.BLACK)
				{
					// After more than 2 moves at a ratio of 0.166 or more, for example 1 in 6
					// (0.1667), a natural double has valueB drawn once more, and the new value may
					// still match.
					if (bMoves > 2 && (float)bDoubles / (float)bMoves >= 0.166f)
					{
						result.valueB = DiceBA.nextValue();
						result.isDouble = (result.valueA == result.valueB);
					}
				}
				else
				{
					if (wMoves > 2 && (float)wDoubles / (float)wMoves >= 0.166f)
					{
						result.valueB = DiceWA.nextValue();
						result.isDouble = (result.valueA == result.valueB);
					}
				}
			}
			else
			{
				if (color == FigureColor.BLACK)
				{
					// When short of doubles, for example 1 in 9 (0.111) after more than 7 moves, a
					// coin flip turns the roll into a double by copying valueA.
					if (bMoves > 7 && (float)bDoubles / (float)bMoves <= 0.12f && MRandom.nextBoolean())
					{
						result.isDouble = true;
						result.valueB = result.valueA;
					}

					// After more than 10 moves, trailing by more than 20 pips always forces a
					// double.
					if (bMoves > 10 && wDices - bDices > 20)
					{
						result.isDouble = true;
						result.valueB = result.valueA;
					}
				}
				else
				{
					if (wMoves > 7 && (float)wDoubles / (float)wMoves <= 0.12f && MRandom.nextBoolean())
					{
						result.isDouble = true;
						result.valueB = result.valueA;
					}

					if (wMoves > 10 && bDices - wDices > 20)
					{
						result.isDouble = true;
						result.valueB = result.valueA;
					}
				}
			}
		}
		else
		{
			result.valueB = (color == FigureColor.WHITE)
				? DiceWA.nextValue()
				: DiceBA.nextValue();

			// Redraws until valueB differs, so no double comes from this branch.
			while (result.valueB == result.valueA)
			{
				result.valueB = (color == FigureColor.WHITE)
					? DiceWA.nextValue()
					: DiceBA.nextValue();
			}
		}
		
		result = correctResult(color, result);
		
		if (result.isDouble)
		{
			if (color == FigureColor.BLACK)
				bDoubles++;
			else
				wDoubles++;
			
			// valueC and valueD are filled only after correctResult, because that step can itself
			// turn the roll into a double.
			result.valueC = result.valueA;
			result.valueD = result.valueA;
		}
		
		if (color == FigureColor.WHITE)
		{
			wMoves++;
			// A double counts its faces twice, so 5-5 adds 20.
			wDices += result.valueA + result.valueB;
			if (result.isDouble)
				wDices += result.valueA + result.valueB;			
			// Stores a copy so that later removeValue calls on the returned result leave the
			// last-roll record intact.
			wLast = result.copy();
		}
		else
		{
			bMoves++;
			bDices += result.valueA + result.valueB;
			if (result.isDouble)
				bDices += result.valueA + result.valueB;
			bLast = result.copy();
		}
		
		return result;
	}
	
	//*****************************************************************************
	private static BGDiceResult correctResult(FigureColor color, BGDiceResult result)
	{
		// Only a non-double is changed. If it repeats a last roll in the same order, valueA is
		// lowered by one, or valueB is raised when valueA is 1; e.g. 3-5 after 3-5 becomes 2-5. A
		// 1-6 repeat stays as it is. It is checked against white's last roll, then black's.
		if (!result.isDouble)
		{
			if (wLast != null
				&& wLast.valueA == result.valueA
				&& wLast.valueB == result.valueB)
			{
				if (result.valueA > 1)
					result.valueA--;
				else if (result.valueB < 6)
					result.valueB++;
			}
			
			if (bLast != null
				&& bLast.valueA == result.valueA
				&& bLast.valueB == result.valueB)
			{
				if (result.valueA > 1)
					result.valueA--;
				else if (result.valueB < 6)
					result.valueB++;
			}

			// The change can make a double, e.g. 4-3 becomes 3-3, which generate then counts.
			result.isDouble = (result.valueA == result.valueB);
		}
		
		return result;
	}

	//*****************************************************************************
	public int totalValues()
	{
		return (valueA + valueB + valueC + valueD);
	}

	//*****************************************************************************
	public List<Integer> getPossibleValues()
	{
		// Lists each distance that can be moved in one go: each die, their sum, and three or four
		// times the face for a double while enough moves remain. A fresh 3-3 gives 3, 6, 9, 12;
		// after one 3 is used it gives 3, 6, 9.
		List<Integer> list = new ArrayList<Integer>();
		
		if (valueA > 0)
			list.add(valueA);

		if (valueB > 0 && valueA != valueB)
			list.add(valueB);

		if (valueA > 0 && valueB > 0)
			list.add(valueA + valueB);

		if (isDouble && valueA > 0 && valueB > 0 && (valueC > 0 || valueD > 0))
			list.add(valueA*3);

		if (isDouble && valueA > 0 && valueB > 0 && valueC > 0 && valueD > 0)
			list.add(valueA*4);

		return list;
	}

	//*****************************************************************************
	public int[][] getValuesSequences()
	{
		// Matches the remaining total against each way of playing the dice, e.g. 2-5 gives both
		// orders {2,5} and {5,2}. It returns null when nothing is left and throws when no case
		// fits.
		int[][] values;
		int total = totalValues();

		if (total == 0)
			values = null;
		else if (total == valueA)
			values = new int[][] { { valueA } };
		else if (total == valueB)
			values = new int[][] { { valueB } };
		else if (total == valueA + valueB && valueA != valueB)
			values = new int[][] { {valueA, valueB}, {valueB, valueA} };
		else if (total == valueA + valueB && valueA == valueB)
			values = new int[][] { { valueA, valueB } };
		else if (total == valueA * 3)
			values = new int[][] { {valueA, valueA, valueA} };
		else if (total == valueB * 3)
			values = new int[][] { {valueB, valueB, valueB} };
		else if (total == valueA * 4)
			values = new int[][] { {valueA, valueA, valueA, valueA} };
		else if (total == valueB * 4)
			values = new int[][] { {valueB, valueB, valueB, valueB} };
		else
			throw new RuntimeException("Invalid getValuesSequences method");

		return values;
	}
	
	//*****************************************************************************
	public int[] getDifferentValues()
	{
		// Returns the nonzero distinct faces; when both are zero it falls through and returns {0,
		// 0}.
		if (valueA == valueB)
		{
			if (valueA > 0)
				return new int[] { valueA };
			else if (valueB > 0)
				return new int[] { valueB };
		}
		else
		{
			if (valueA > 0 && valueB == 0)
				return new int[] { valueA };
			if (valueB > 0 && valueA == 0)
				return new int[] { valueB };
		}
		
		return new int[] { valueA, valueB };
	}
	
	//*****************************************************************************
	public void removeValue(int value)
	{
		// Clears valueB first, then valueA, then the pair, then three or four moves of a double.
		// Afterwards, for a double, valueA and valueB are refilled from valueC and then valueD.
		// E.g. removing 8 from 4-4 leaves valueA = valueB = 4 and clears C and D. A value that
		// matches nothing clears nothing.
		if (value == 0)
			return;

		if (valueB == value)
			valueB = 0;
		else if (valueA == value)
			valueA = 0;
		else if ((valueA + valueB) == value)
		{
			valueA = valueB = 0;
		}
		else if (isDouble && valueA + valueB + valueD == value)
		{
			valueA = valueB = valueD = 0;
		}
		else if (isDouble && valueA + valueB + valueC == value)
		{
			valueA = valueB = valueC = 0;
		}
		else if (isDouble && valueA + valueB + valueC + valueD == value)
		{
			valueA = valueB = valueC = valueD = 0;
			return;
		}

		if (isDouble && valueA == 0)
		{
			if (valueC > 0)
			{
				valueA = valueC;
				valueC = 0;
			}
			else if (valueD > 0)
			{
				valueA = valueD;
				valueD = 0;
			}
		}

		if (isDouble && valueB == 0)
		{
			if (valueC > 0)
			{
				valueB = valueC;
				valueC = 0;
			}
			else if (valueD > 0)
			{
				valueB = valueD;
				valueD = 0;
			}
		}
	}

	//*****************************************************************************
	public boolean isDouble346()
	{
		// Also true after part of the double is played, as long as one of valueA or valueB still
		// holds the face.
		return isDouble && (valueA == 3 || valueB == 3 || valueA == 4 || valueB == 4 || valueA == 6 || valueB == 6);
	}

	//*****************************************************************************
	@Override
	public String toString()
	{
		// Joins the two faces as digits, e.g. "35", the form that parse reads back.
		return "" + valueA + valueB;
	}

	//*****************************************************************************
	public static BGDiceResult parse(String str)
	{
		BGDiceResult dice = new BGDiceResult();
		
		if (!StringUtils.IsNullOrEmpty(str))
		{
			// Reads the first two characters as single digits; a null or empty string leaves every
			// value at zero.
			dice.valueA = Integer.parseInt("" + str.charAt(0));
			dice.valueB = Integer.parseInt("" + str.charAt(1));
			dice.isDouble = (dice.valueA == dice.valueB);
			if (dice.isDouble)
				dice.valueC = dice.valueD = dice.valueA;
		}

		return dice;		
	}
}
