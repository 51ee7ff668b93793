// Stand-in for Firebase Cloud Storage (com.google.firebase.storage.FirebaseStorage). Each bucket keeps
// its files as bytes by path, in this process.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static final Map<String, FirebaseStorage> buckets = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    public static FirebaseStorage getInstance(FirebaseApp app) {
        // Uses a fixed bucket key and ignores the app; Firebase takes the app's configured default
        // bucket.
        return getInstance(app, "gs://default");
    }

    public static synchronized FirebaseStorage getInstance(FirebaseApp app, String url) {
        FirebaseStorage storage = buckets.get(url);
        if (storage == null) {
            storage = new FirebaseStorage();
            buckets.put(url, storage);
        }
        return storage;
    }

    public StorageReference getReference(String location) {
        return new StorageReference(this, "").child(location);
    }
}
