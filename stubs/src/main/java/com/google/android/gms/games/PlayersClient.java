// Stand-in for Play Games v2 PlayersClient: the signed-in player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        Player player = GamesSignInClient.signedIn;
        // Completes at once here, unlike the SDK, whose task waits on Play services.
        return player != null ? Tasks.forResult(player) : Tasks.<Player>forException(new ApiException(4, "SIGN_IN_REQUIRED"));
    }
}
