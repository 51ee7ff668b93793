// Stand-in for Play Games v2 GamesSignInClient. The local player is the device's first Google account,
// or "Player" without one; signIn signs it in for this process, and the server auth code names it.
package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    static Player signedIn;
    private final Activity activity;

    GamesSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(signedIn != null));
    }

    public Task<AuthenticationResult> signIn() {
        Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
        String name = accounts.length > 0 ? accounts[0].name : "Player";
        if (name.contains("@")) name = name.substring(0, name.indexOf('@'));
        String id = "g" + Long.toString(Math.abs((long) name.hashCode()), 10);
        synchronized (GamesSignInClient.class) {
            signedIn = new Player(id, name);
        }
        return Tasks.forResult(new AuthenticationResult(true));
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        Player player = signedIn;
        if (player == null) {
            return Tasks.forException(new ApiException(4, "SIGN_IN_REQUIRED"));
        }
        // The real client returns a one-time server auth code; this stub returns the server client
        // id and player id joined by a colon, which PlayGamesAuthProvider here takes as the token.
        return Tasks.forResult(serverClientId + ":" + player.getPlayerId());
    }
}
