// Stand-in for FirebaseOptions: the app's settings. No storage bucket is configured, so Storage uses
// its default one.
package com.google.firebase;

public class FirebaseOptions {
    String storageBucket;

    public String getStorageBucket() {
        return storageBucket;
    }
}
