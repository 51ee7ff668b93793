// Stand-in for Play Games v2 AchievementsClient: keeps the unlocked achievements and hands back a plain
// intent that lists them.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    static final Set<String> unlocked = new LinkedHashSet<>();

    public void unlock(String id) {
        synchronized (unlocked) {
            unlocked.add(id);
        }
    }

    public Task<Intent> getAchievementsIntent() {
        Intent intent = new Intent(ACTION_SHOW_ACHIEVEMENTS);
        synchronized (unlocked) {
            intent.putStringArrayListExtra("unlocked", new ArrayList<>(unlocked));
        }
        return Tasks.forResult(intent);
    }
}
