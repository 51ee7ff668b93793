// Stand-in for Firebase Authentication's Play Games provider: a credential from a server auth code.
package com.google.firebase.auth;

public class PlayGamesAuthProvider {
    public static final String PROVIDER_ID = "playgames.google.com";

    public static AuthCredential getCredential(String serverAuthCode) {
        return new AuthCredential(PROVIDER_ID, serverAuthCode);
    }
}
