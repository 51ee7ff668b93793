/*
 * Holds the chosen sign-in way and its result, and sends each attempt down its asynchronous path:
 * Play Games through PlayGames' sign-in client and AuthCompleteListener, Google and guest through
 * FirebaseAuth and FirebaseUserListener. Every path ends in onSignedIn or onSignInFailed, and both
 * settle the notifyWhenSignedIn flag that connect() sets. auth must be set first; with auth null,
 * every attempt fails at once.
 */
package app.board;

import android.widget.Toast;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.OAuthProvider;

import app.online.OpponentInfo;
import elmelio.reversi.revival.R;
import ui.BaseDialog;

/**
 * The online sign-in of the main screen. The player signs in to Firebase with Play Games (through
 * a server auth code), with a Google account, or as a guest; the online profile (currentUser) is
 * then known, and connect() tells the screen, which opens the online menu.
 */
public final class LoginState {
    public enum LoginType { None, GoogleGames, Google, Anonymous }

    /**
     * With None and auth set, signIn() reaches the default branch and only clears the notify flag.
     */
    public LoginType type = LoginType.None;
    /** The screen signing in; it is also told when the sign-in is done. */
    public FirebaseSignInFragment activity;
    /**
     * Told through onSignedIn() when connect() asked to be notified.
     */
    public FirebaseSignInFragment listener;
    public FirebaseAuth auth;
    /** The web client id the Play Games server auth code is asked for. */
    public String serverClientId;
    /** The signed-in player's online profile. */
    public OpponentInfo currentUser;
    /** The listener is told once the sign-in in progress ends. */
    private boolean notifyWhenSignedIn;

    /**
     * A Firebase user without a loaded profile counts as not connected, so connect() signs in
     * again to rebuild currentUser.
     */
    public boolean isConnected() {
        return auth != null && auth.getCurrentUser() != null && currentUser != null;
    }

    /**
     * Connected, the listener is told at once (when notify is set); otherwise the player is
     * signed in again with the way chosen before, and told when that is done.
     */
    public void connect(boolean notify) {
        if (isConnected()) {
            if (notify) listener.onSignedIn();
            return;
        }
        // Set before signIn(), so a failure inside it, even the immediate one for a null auth,
        // clears the flag again.
        notifyWhenSignedIn = notify;
        signIn(null, null);
    }

    /**
     * Signs in with the given way, or the one chosen before when null; a client id given replaces
     * the configured one.
     */
    public void signIn(LoginType with, String clientId) {
        // The chosen way is kept, so connect() can retry it later by passing null.
        if (with != null) type = with;
        if (clientId != null) serverClientId = clientId;
        if (auth == null) {
            onSignInFailed("Online is not setup properly.");
            return;
        }
        switch (type) {
            case GoogleGames: {
                GamesSignInClient client = PlayGames.getGamesSignInClient(activity);
                // The Play Games result comes back in AuthCompleteListener, which is given this
                // state and the client.
                client.isAuthenticated().addOnCompleteListener(new AuthCompleteListener(this, client));
                break;
            }
            case Google:
                // Google goes through Firebase's own provider flow started on the activity, not
                // through Play Games.
                auth.startActivityForSignInWithProvider(activity, OAuthProvider.newBuilder("google.com").build())
                        .addOnCompleteListener(new FirebaseUserListener(false));
                break;
            case Anonymous:
                auth.signInAnonymously().addOnCompleteListener(new FirebaseUserListener(true));
                break;
            default:
                // No way chosen yet: the player signs in from the new-game chooser.
                notifyWhenSignedIn = false;
                break;
        }
    }

    /** A Google or guest sign-in: the profile comes from the Firebase user. */
    private final class FirebaseUserListener implements OnCompleteListener<AuthResult> {
        private final boolean guest;

        FirebaseUserListener(boolean guest) {
            this.guest = guest;
        }

        @Override
        public void onComplete(Task<AuthResult> task) {
            if (!task.isSuccessful()) {
                onSignInFailed(task.getException() != null ? task.getException().getMessage() : null);
                return;
            }
            FirebaseUser user = task.getResult().getUser();
            OpponentInfo info = new OpponentInfo();
            info.playerId = user.getUid();
            // A guest is named after the start of its id, e.g. "Guest-3f2a".
            info.nickname = guest || user.getDisplayName() == null ? "Guest-" + user.getUid().substring(0, 4) : user.getDisplayName();
            onSignedIn(info);
        }
    }

    /** The sign-in is done: the profile is kept and the waiting listener told. */
    public void onSignedIn(OpponentInfo user) {
        currentUser = user;
        // Cleared before the call, so the listener hears each requested sign-in once.
        if (notifyWhenSignedIn) {
            notifyWhenSignedIn = false;
            listener.onSignedIn();
        }
    }

    /** The sign-in failed; the player sees why when there is a reason. */
    public void onSignInFailed(String message) {
        // Cleared so that a late success after this failure notifies no one.
        notifyWhenSignedIn = false;
        // No dialog or toast is shown once the screen is gone or finishing.
        if (activity == null || activity.isFinishing()) return;
        if (message != null) {
            BaseDialog.showMessage(activity, activity.getString(R.string.term_error_header), message, activity.getString(R.string.term_button_ok));
        } else {
            Toast.makeText(activity, R.string.term_message_connection_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
