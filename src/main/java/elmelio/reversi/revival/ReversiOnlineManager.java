/*
 * Reports the local player's statistics to Google Play Games leaderboards and achievements, on top
 * of the Bluetooth online game manager it extends. Both methods read the stats kept in settings
 * and submit them through the online activity, so they act on whatever the settings hold at call
 * time.
 */
package elmelio.reversi.revival;

import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import elmelio.games.board.PersonalOnlineInfo;
import elmelio.games.services.OnTimeoutListener;
import elmelio.games.services.OnlineGameListener;
import elmelio.games.services.bt.BTBoardOnlineGameActivity;
import elmelio.games.services.bt.BTOnlineGameManager;
import elmelio.ui.games.BoardGameSettings;

public class ReversiOnlineManager extends BTOnlineGameManager
	implements RoomStatusUpdateListener, RealTimeMessageReceivedListener, RoomUpdateListener, OnInvitationReceivedListener, OnlineGameListener, OnTimeoutListener {
	
	public ReversiOnlineManager(BTBoardOnlineGameActivity context, BoardGameSettings settings) {
		super(context, settings);
		
	}	

	/**
	 * Each leaderboard is submitted only when its value is positive. The ELO rating also needs
	 * more than 10 wins, so 9 wins with an ELO of 1200 submits nothing there. ELO is cast to int
	 * before both the check and the submit.
	 */
	@Override	
	public void onUpdateScores() {
		PersonalOnlineInfo myInfo = settings.getMyInfo();

        if ((int)myInfo.ELO > 0 && myInfo.Wins > 10) {
            String leaderboard_id = onlineActivity.getString(R.string.leaderboard_elo_rating);
            onlineActivity.submitScore(leaderboard_id, (int)myInfo.ELO);
        }

        if (myInfo.getScores() > 0) {
			String leaderboard_id = onlineActivity.getString(R.string.leaderboard_score);
			onlineActivity.submitScore(leaderboard_id, myInfo.getScores());
		}

        if (settings.getAdClickCount() > 0) {
            String leaderboard_id = onlineActivity.getString(R.string.leaderboard_sponsors);
            onlineActivity.submitScore(leaderboard_id, settings.getAdClickCount());
        }

        if (myInfo.Wins > 0) {
            String leaderboard_id = onlineActivity.getString(R.string.leaderboard_wins);
            onlineActivity.submitScore(leaderboard_id, myInfo.Wins);
        }

        if (myInfo.getTotalGames() > 0) {
            String leaderboard_id = onlineActivity.getString(R.string.leaderboard_games);
            onlineActivity.submitScore(leaderboard_id, myInfo.getTotalGames());
        }
	}

	/**
	 * Game and win thresholds are strict: 11 games unlock beginner and 21 wins unlock advanced. 51
	 * games unlock experienced, and 51 games with a win/loss rate of at least 2 unlock strong. 201
	 * games with a rate of at least 3 unlock the last one. Each check runs on its own, so one call
	 * can unlock several achievements.
	 */
	@Override
	public void onUnlockAchievement() {
        if (settings.getMyInfo().getTotalGames() > 10)
            onlineActivity.unlockAchievement(onlineActivity.getString(R.string.achievement_beginner));

        if (settings.getMyInfo().Wins > 20)
            onlineActivity.unlockAchievement(onlineActivity.getString(R.string.achievement_advanced_player));

        if (settings.getMyInfo().getTotalGames() > 50 )
            onlineActivity.unlockAchievement(onlineActivity.getString(R.string.achievement_experienced_player));

        if (settings.getMyInfo().getTotalGames() > 50 && settings.getMyInfo().getWinLostRate() >= 2)
            onlineActivity.unlockAchievement(onlineActivity.getString(R.string.achievement_strong_player));

        if (settings.getMyInfo().getTotalGames() > 200 && settings.getMyInfo().getWinLostRate() >= 3)
            onlineActivity.unlockAchievement(onlineActivity.getString(R.string.achievement_profesional_player));
	}
}
