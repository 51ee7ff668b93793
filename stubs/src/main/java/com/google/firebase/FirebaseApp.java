// Stand-in for FirebaseApp: the default app of this process and its options.
package com.google.firebase;

public class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp();
    private final FirebaseOptions options = new FirebaseOptions();

    /**
     * Never throws here, unlike Firebase when the default app is not initialized.
     */
    public static FirebaseApp getInstance() {
        return DEFAULT;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
