// Stand-in for Play Games v2 LeaderboardsClient: keeps the best score submitted to each leaderboard and
// hands back a plain intent that carries them.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    static final Map<String, Long> bestScores = new HashMap<>();

    public void submitScore(String leaderboardId, long score) {
        synchronized (bestScores) {
            Long best = bestScores.get(leaderboardId);
            // A higher score always wins here; the real service keeps the lower one on
            // leaderboards set so that smaller is better.
            if (best == null || score > best) bestScores.put(leaderboardId, score);
        }
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARDS);
        synchronized (bestScores) {
            for (Map.Entry<String, Long> e : bestScores.entrySet()) intent.putExtra(e.getKey(), e.getValue().longValue());
        }
        return Tasks.forResult(intent);
    }
}
