package app.board;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;

import app.online.OpponentInfo;

/**
 * Holds one SignInHelper per fragment. onCreate builds a helper with mode None only when none was
 * set before it runs.
 */
public abstract class FirebaseSignInFragment extends androidx.fragment.app.m_2 {
    public SignInHelper state = null;
    public String pendingHint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(state == null) {
            state = new SignInHelper();
            state.mode = SignInHelper.SignInMode.None;
        }

        SignInHelper state = this.state;
        String hint = this.pendingHint;
        state.activity = this;
        state.listener = this;

        // FirebaseAuth.getInstance can throw when Firebase is not initialised. The error is only
        // logged, and auth and hint stay unset.
        try {
            state.auth = FirebaseAuth.getInstance();
            state.hint = hint;
        } catch (Exception e) {
            Log.e("SignIn", "Error on FB setuping.");
        }
    }

    @Override
    public void onDestroy() {
        if(this.state.auth != null) this.state.auth.f();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // auth stays null when setup failed in onCreate, so it is checked before any session
        // lookup.
        if(state != null && state.auth != null && this.hasActiveSession() && this.getCurrentUser() == null)
            state.signIn(null, null);
    }

    /**
     * Precondition: state.auth is non-null. Returns null whenever auth.f is null, even if
     * currentUser still holds a value.
     */
    public OpponentInfo getCurrentUser() { return (state.auth.f == null) ? null : state.currentUser; }

    // Signs out and reports false when the stored session cannot be used.
    public final boolean hasActiveSession() {
        SignInHelper state = this.state;
        if(state.auth == null || state.auth.f == null) return false;

        // Mode None means no sign-in mode was chosen, so a stored session is not kept.
        if(state.mode == SignInHelper.SignInMode.None) {
            if(state.auth != null) state.auth.f();
            return false;
        } else {
            if(getCurrentUser() != null) return true;
            if(state.auth != null) state.auth.f();
            return false;
        }
    }
}
