/*
 * Resolves the Firebase Storage instance for the default app once, at construction, and keeps it
 * in storage for upload code.
 */
package app.board;

import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.storage.FirebaseStorage;

import java.io.UnsupportedEncodingException;

public final class StorageHolder {
    public final FirebaseStorage storage;

    // Uses the bucket from the app options when one is configured.
    public StorageHolder() {
        FirebaseApp app = FirebaseApp.getInstance();
        FirebaseOptions options = app.getOptions();
        String bucketName = options.getStorageBucket();
        FirebaseStorage instance;

        if (bucketName == null) {
            instance = FirebaseStorage.getInstance(app);
        } else {
            try {
                if (false) {
                    throw new UnsupportedEncodingException();
                }
                instance = FirebaseStorage.getInstance(app, "gs://" + options.getStorageBucket());
            } catch (UnsupportedEncodingException cause) {
                Log.e("FirebaseStorage", "Unable to parse bucket:".concat(bucketName), cause);
                throw new IllegalArgumentException("The storage Uri could not be parsed.");
            }
        }

        this.storage = instance;
    }
}
