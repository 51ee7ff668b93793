// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth). It signs a local user
// in and out of this process: with a Play Games credential the user is the Play Games player, with the
// Google provider the device's first Google account, anonymously a new guest each time.
package com.google.firebase.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || credential.token == null || credential.token.isEmpty()) {
            return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed."));
        }
        // No server checks the token: any non-empty token is accepted, and the same provider and
        // token always give the same uid.
        String uid = UUID.nameUUIDFromBytes((credential.provider + ":" + credential.token).getBytes()).toString().replace("-", "");
        return signIn(new FirebaseUser(uid, null, null));
    }

    public Task<AuthResult> signInAnonymously() {
        // Always a new user here; the real call returns the anonymous user already signed in, if
        // any.
        return signIn(new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), null, null));
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
        if (accounts.length == 0) {
            return Tasks.forException(new FirebaseAuthException("ERROR_WEB_CONTEXT_CANCELED", "No Google account on this device."));
        }
        String email = accounts[0].name;
        String uid = UUID.nameUUIDFromBytes((provider.getProviderId() + ":" + email).getBytes()).toString().replace("-", "");
        String name = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        return signIn(new FirebaseUser(uid, name, email));
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        synchronized (this) {
            currentUser = user;
        }
        return Tasks.forResult(new AuthResult(user));
    }
}
