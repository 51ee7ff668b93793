package app.board;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;

import app.online.OpponentInfo;

/**
 * Holds one LoginState per fragment. onCreate builds a helper with mode None only when none was
 * set before it runs.
 */
public abstract class FirebaseSignInFragment extends androidx.fragment.app.FragmentActivity {
    public LoginState state = null;
    public String pendingHint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(state == null) {
            state = new LoginState();
            state.type = LoginState.LoginType.None;
        }

        LoginState state = this.state;
        String hint = this.pendingHint;
        state.activity = this;
        state.listener = this;

        // FirebaseAuth.getInstance can throw when Firebase is not initialised. The error is only
        // logged, and auth and hint stay unset.
        try {
            state.auth = FirebaseAuth.getInstance();
            state.serverClientId = hint;
        } catch (Exception e) {
            Log.e("SignIn", "Error on FB setuping.");
        }
    }

    @Override
    public void onDestroy() {
        if(this.state.auth != null) this.state.auth.signOut();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // auth stays null when setup failed in onCreate, so it is checked before any session
        // lookup. A stored session without the profile is signed in again with the way chosen
        // before; hasActiveSession has signed it out, and with no way chosen nothing follows.
        if(state != null && state.auth != null && this.isSignedIn() && !this.hasActiveSession())
            state.signIn(null, null);
    }

    /**
     * Precondition: state.auth is non-null. Returns null whenever no Firebase user is signed in, even if
     * currentUser still holds a value.
     */
    public OpponentInfo getCurrentUser() { return (state.auth.getCurrentUser() == null) ? null : state.currentUser; }

    /** A Firebase user is signed in. */
    public boolean isSignedIn() { return state != null && state.auth != null && state.auth.getCurrentUser() != null; }

    /** The sign-in asked for by LoginState.connect is done. */
    public abstract void onSignedIn();

    // Signs out and reports false when the stored session cannot be used.
    public final boolean hasActiveSession() {
        LoginState state = this.state;
        if(state.auth == null || state.auth.getCurrentUser() == null) return false;

        // Mode None means no sign-in mode was chosen, so a stored session is not kept.
        if(state.type == LoginState.LoginType.None) {
            if(state.auth != null) state.auth.signOut();
            return false;
        } else {
            if(getCurrentUser() != null) return true;
            if(state.auth != null) state.auth.signOut();
            return false;
        }
    }
}
