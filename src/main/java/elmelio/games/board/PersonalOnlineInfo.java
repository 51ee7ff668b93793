/*
 * Holds a player's online statistics and computes a display score, an Elo win expectation and Elo
 * updates from them. Records are serialized by toString as semicolon-separated fields and read
 * back by Parse in the same order.
 */
package elmelio.games.board;

import java.util.Arrays;

import android.text.TextUtils;

public class PersonalOnlineInfo{
	public enum GameResult{
		Win,
		Lost,
		Draw
	}

	public static int ELO_MAX = 2843;
	public static int ELO_DEFAULT = 1598;
	public static int ELO_MIDDLE = 1806;

	public long Scores = 0;
	public int Wins = 0;
	public int Losts = 0;
	public int Draws = 0;
	public int Level = 1;
	public float ELO = ELO_DEFAULT;
	public long TotalPlayTime = 0;
	public String DisplayName = "";
	public String CountryCode = "";
	public int Bonus = 0;
	public int PuzzlesScore = 0;
	private int Coins = 0;
	public int synchCounter = -1;
	
	public PersonalOnlineInfo(){
	}

	/**
	 * Level, DisplayName, CountryCode, Bonus and synchCounter keep their values.
	 */
	public void reset(){
		Scores = 0;
		Wins = 0;
		Losts = 0;
		Draws = 0;
		ELO = ELO_DEFAULT;
		TotalPlayTime = 0;
		PuzzlesScore = 0;
		Coins = 0;
	}
	public void addCoins(int v){
		Coins += v;
	}
	public int getCoins(){
		return Coins;
	}

	public int getTotalGames(){
		return Wins + Losts + Draws;
	}

	public float getWinLostRate(){
		// A player with no losses also gets 0 here.
		if (Losts == 0 || Wins == 0)
			return 0;
		return (float)Wins / Losts;
	}

	public float getWinRate(){
		if (Losts + Wins + Draws == 0)
			return 0;
		// Draws count as half wins: 4 wins, 2 draws and 2 losses give (4+1)/8 = 0.625.
		return (Wins + Draws / 2.0f) / (Losts + Wins + Draws);
	}

	public long getScores(){
		// Example: Bonus 20, 10 wins, 2 draws and 3 losses (15 games) give 20+30+2-3+3+20 = 72.
		int val = Math.min(100, Bonus) 
				+ Wins * 3 + Draws - Losts + getTotalGames() / 5
				+ Math.min(getTotalGames(), 10) * 2;

		// Only a tenth of anything above 6000 is added, so 7000 becomes 6100; the result is
		// clamped to 0..8000.
		int enhancedVal = (val > 6000 ? val - 6000 : 0) / 10;

		val = Math.max(0, val);
		val = Math.min(6000, val) + enhancedVal;

		return Math.min(8000, val);
	}

	public float getELOWinProbability(float opponentELO, boolean experiencedOpponent){
		if (!experiencedOpponent)
			return 0.50f;
		// Equal ratings give 0.5; an opponent 400 points higher gives 1/11, about 0.09.
		return (float) (1.0 / (Math.pow(10, (opponentELO - ELO) / 400.0f) + 1.0));
	}

	public float getELOConstant(){
		// The step size falls as the rating rises, from 30 at or below 1600 to 2 above 2600.
		return ELO > 2600 ? 2 : (ELO > 2400 ? 5 : (ELO > 2200 ? 7 : (ELO > 2000 ? 10 : (ELO > 1800 ? 15 : (ELO > 1600 ? 25 : 30)))));		
	}

	//game_results -> win = 1.0, draw = 0.5, lost = 0
	public float updateNewELO(float opponentELO, boolean experiencedOpponent, float winPoint){
		float probability = getELOWinProbability(opponentELO, experiencedOpponent);
		// Example: at 1598 (step 30), a win against an equal experienced opponent gives
		// 1598+30*0.5 = 1613.
		ELO = Math.min(ELO_MAX, Math.max(0, ELO + getELOConstant() * (winPoint - probability)));

		// Example: a 0.625 win rate lifts a sub-default rating to 1598+62 = 1660.
		if (ELO < ELO_DEFAULT && getWinRate() > 0.5 && Wins > 10)
			ELO = ELO_DEFAULT + (int)(getWinRate() * 100);

		return ELO;
	}

	/**
	 * The level argument is not used.
	 */
	public void Append(GameResult result, int level, long time){
		switch (result){
		case Win:{
			Wins++;

			break;
		}
		case Lost:{
			Losts++;

			break;
		}
		case Draw:{
			Draws++;

			break;
		}
		}
		TotalPlayTime += time;
	}

	public static int TryParseInt(String str, int defaultValue)
	{
		try
		{
			defaultValue = Integer.parseInt(str);
		}
		catch (Exception ex) { }
		return defaultValue;
	}

	public static long TryParseLong(String str, long defaultValue)
	{
		try
		{
			defaultValue = Long.parseLong(str);
		}
		catch (Exception ex) { }
		return defaultValue;
	}

	public static float TryParseFloat(String str, float defaultValue)
	{
		try
		{
			defaultValue = Float.parseFloat(str);
		}
		catch (Exception ex) { ex.printStackTrace(); }
		return defaultValue;
	}

	public static PersonalOnlineInfo Parse(String dataRow){
		// String.split drops trailing empty fields. A record with fewer than eight parts throws,
		// and the exception is caught below, leaving the remaining fields at their defaults.
		String[] list = dataRow.split(";");
		PersonalOnlineInfo row = new PersonalOnlineInfo();
		try{
			row.Level = TryParseInt(list[0], 1);
			// An unparsable rating becomes 0, not ELO_DEFAULT.
			row.ELO = TryParseFloat(list[1], 0);
			row.Scores = TryParseInt(list[2], 0);
			row.Wins = TryParseInt(list[3], 0);
			row.Losts = TryParseInt(list[4], 0);
			row.Draws = TryParseInt(list[5], 0);
			row.TotalPlayTime = TryParseLong(list[6], 0);
			row.CountryCode = list[7];
			//list[8] is not read
			// toString writes 14 fields; any more come from ';' inside DisplayName, and are
			// joined back into it.
			int extra = Math.max(0, list.length - 14);
			if (list.length > 9)
				row.DisplayName = TextUtils.join(";", Arrays.copyOfRange(list, 9, 10 + extra));
			if (list.length > 10 + extra)
				row.PuzzlesScore = TryParseInt(list[10 + extra], 0);
			if (list.length > 11 + extra)
				row.Bonus = TryParseInt(list[11 + extra], 0);
			if (list.length > 12 + extra)
				row.Coins = TryParseInt(list[12 + extra], 0);

			if (list.length > 13 + extra)
				row.synchCounter = TryParseInt(list[13 + extra], -1);
		}
		catch (Exception ex){
			ex.printStackTrace();
		}

		return row;
	}

	@Override
	public String toString()
	{
		return Level + ";" + ELO + ";" + Scores + ";" + Wins + ";" + Losts + ";" + Draws 
				+ ";" + TotalPlayTime + ";" + CountryCode + ";" + "0;" + DisplayName + ";" 
				+ PuzzlesScore + ";" + Bonus + ";" + Coins + ";" + synchCounter;
	}
}
