/*
 * Rolls a six-sided die using either java.util.Random or the Mersenne Twister, seeded with the
 * current time plus a caller-supplied offset. Each roll is recorded through the inherited
 * addValue. A balanced roll may swap an over-frequent face for the least frequent one.
 */
package elmelio.games.board;

import java.util.Date;
import java.util.Random;

import elmelio.utility.MersenneTwister;

public class Dice extends DiceHistory{
	private int lastValue = 0;
	
	public enum DiceType
	{
		MersenneTwister,
		Standard
	};
	
	private DiceType type;
	private Random rand;
	private MersenneTwister mtRand;
	
	public Dice(DiceType type, long exSeed){
		this.type = type;
		if (type == DiceType.Standard)
			rand = new Random(new Date().getTime() + exSeed);
		else
			mtRand = new MersenneTwister(new Date().getTime() + exSeed);
	}
	
	public Dice(){
		this(DiceType.Standard, 0);
	}
	
	public void reset(){
		super.clear();
	}
	
	public int nextValue(){
		return nextValue(false);
	}
	public int nextValue(boolean balanced){
		int val;
		// a repeat of the previous value is rolled once more
		if (type == DiceType.Standard){
			val = rand.nextInt(6) + 1;
			// The re-roll happens only once, so the second roll can still repeat the previous
			// face.
			if (lastValue == val)
				val = rand.nextInt(6) + 1;
		}
		else{
			val = mtRand.nextInt(6) + 1;
			if (lastValue == val)
				val = mtRand.nextInt(6) + 1;
		}
		lastValue = val;
		
		// Balancing starts only after more than 12 recorded values; lastValue is updated so the
		// next repeat check sees the substituted face.
		if (balanced && Values.size() > 12 && isDisbalancedDice(val)){
			val = getDisbalancedMin();
			lastValue = val;
		}
		
		addValue(val);
		
		return val;
	}
	private boolean isDisbalancedDice(int dice){
		// Faces 1..6 map to indices 0..5; a share above 20% counts as over-frequent.
		return getDicePercent(dice - 1) > 0.2f;
	}	
	private int getDisbalancedMin(){
		int min = 1;
		float pr = getDicePercent(0);
		// The strict comparison keeps the lower face on ties.
		for (int i = 1; i < 6; ++i)
			if (getDicePercent(i) < pr){
				pr = getDicePercent(i);
				min = i + 1;
			}
		return min;
	}
	
	public static float getProbability(int diceCount, int value)
	{
		// Any count other than one yields 0.
		if (diceCount == 1) //one dice
			return 1/6f;

		return 0;
	}
}
