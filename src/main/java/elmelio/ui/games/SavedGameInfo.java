/*
 * Records one finished game for a player: name, avatar, rating, start and end times, and the
 * rating, coin, win-point and score changes it brought. Instance methods format these values as
 * text. Static helpers add up rating changes across a list, or over the games at the list's end
 * that finished today.
 */
package elmelio.ui.games;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class SavedGameInfo implements Serializable {
	/**
	 * A fixed serialization id keeps stored instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 3685920403241195023L;
	
	public SavedBoardGame savedGame = null;
	
	public String PlayerName;
	public String PlayerAvatar;
	public float PlayerELO;
	public long StartTime = new Date().getTime();
	public long EndTime;
	
	public float addedELO; // прибавленное к основному рейтингу (десятичное)
	public int addedCoins; // заработанные монеты
	public int addedWinPoints;
	public int addedScores; // очки счёта
	
	public static SavedGameInfo getTestGame() {
		SavedGameInfo game = new SavedGameInfo();
		game.PlayerName = "TestGamer" + new Random().nextInt(1000);
		// nextInt() % 100 keeps the sign of the random value, so the rating falls between 1501 and
		// 1699.
		game.PlayerELO = ((new Random().nextInt() % 100) + 1600);
		game.StartTime = new Date().getTime();
		// Ten minutes plus up to 9999 ms.
		game.EndTime = game.StartTime + 10 * 60 * 1000 + new Random().nextInt(10000);
		game.addedCoins = 1;
		
		// Between -30 and 29.
		game.addedScores = (new Random().nextInt(60) - 30);
		// From -3.0 up to 2.999, in steps of 0.001.
		game.addedELO = (new Random().nextInt(6000) - 3000.0f) / 1000.0f;
		return game;
	}

	public int getPlayerELO() {
		// Truncates toward zero, so 1599.8 becomes 1599.
		return (int)PlayerELO;
	}
	
	public String getEndTime() {
		Date end = new Date(EndTime);
		// Date.getMonth is zero-based, hence the + 1; the deprecated getters use the default time
		// zone. Minutes are not padded, so 9:05 prints as 9:5.
		return end.getMonth() + 1 +
				"/" +
				end.getDate() + " " +
				end.getHours() + ":" +
				end.getMinutes();
	}
	
	public String getDuration() {
		// Hours and days are folded into minutes: 3,725,000 ms is 1 h 2 min 5 s and prints as
		// 62:5, with seconds unpadded.
		long total = EndTime - StartTime;
		int seconds = (int)(total / 1000 % 60);
		int minutes = (int)(total / (60 * 1000) % 60);
		int hours = (int)(total / (60 * 60 * 1000) % 24);
		int days = (int)(total / (24 * 60 * 60 * 1000));
		return "" + (hours * 60 + minutes + days * 24 * 60) +
				":" +
				seconds;
	}
	
	public float getAddedELO() {
		int factor = 100;
		// The int cast cuts to two decimals toward zero: 1.239 gives 1.23 and -1.239 gives -1.23.
		return (int)(addedELO * factor) / (float)factor;
	}
	
	public static float getAddedELO(List<SavedGameInfo> games) {
		float res = 0;
		for(int i=games.size()-1; i>=0; i--)
			res += games.get(i).addedELO;
		int factor = 100;
		return (int)(res * factor) / (float)factor;
	}
	
	/**
	 * Walks from the end of the list and stops at the first game not ending on today's day and
	 * month. It therefore relies on games being ordered by EndTime ascending, and the year is not
	 * compared. The sum is cut to one decimal.
	 */
	public static float getTodayAddedELO(List<SavedGameInfo> games) {
		Date date = new Date();
		
		float res = 0;
		for(int i=games.size()-1; i>=0; i--) {
			long created = games.get(i).EndTime;
			Date endDate = new Date(created);
			if(endDate.getDate() == date.getDate() && (endDate.getMonth() + 1) == (date.getMonth() + 1)) 
				res += games.get(i).addedELO;
			else
		    	break;
		}
		int factor = 10;
		return (int)(res * factor) / (float)factor;
	}
	
	public static int getTodayAddedGameResults(List<SavedGameInfo> games, int type) {
		Date date = new Date();
		
		int res = 0;
		for(int i=games.size()-1; i>=0; i--) {
			long created = games.get(i).EndTime;
			Date endDate = new Date(created);
			// Counts today's games whose addedWinPoints equals type, stopping at the first earlier
			// game as getTodayAddedELO does.
			if(endDate.getDate() == date.getDate() && (endDate.getMonth() + 1) == (date.getMonth() + 1)) {
				if(type == games.get(i).addedWinPoints)
					res++;
			} else
		    	break;
		}
		return res;
	}
}
