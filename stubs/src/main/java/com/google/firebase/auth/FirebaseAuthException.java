// Stand-in for Firebase Authentication's exception of a failed sign-in.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    public FirebaseAuthException(String errorCode, String message) {
        super(errorCode + ": " + message);
    }
}
