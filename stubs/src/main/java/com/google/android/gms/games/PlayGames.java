// Stand-in for the Google Play Games Services v2 entry point (com.google.android.gms.games.PlayGames):
// hands out the clients. They work in this process: sign-in signs a local player in, leaderboards and
// achievements keep what is submitted, saved games keep their bytes.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(activity);
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        // These clients ignore the activity; their state is static and shared by every client in
        // the process.
        return new PlayersClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return new SnapshotsClient();
    }
}
