package app.board;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public final class StorageHolder {
    public final com.google.firebase.storage.c_2 storage;

    // Uses the bucket from the app options when one is configured.
    public StorageHolder() {
        p7.d_2 app = p7.d_2.d();
        app.b();
        p7.g_2 options = app.c;
        String bucketName = options.f;
        com.google.firebase.storage.c_2 instance;

        if (bucketName == null) {
            instance = com.google.firebase.storage.c_2.a(app, null);
        } else {
            try {
                if (false) {
                    throw new UnsupportedEncodingException();
                }
                app.b();
                instance = com.google.firebase.storage.c_2.a(app, a9.f.c("gs://" + options.f));
            } catch (UnsupportedEncodingException cause) {
                // Parse failures are logged with the bucket name and rethrown as
                // IllegalArgumentException, so construction fails.
                Log.e("FirebaseStorage", "Unable to parse bucket:".concat(bucketName), cause);
                throw new IllegalArgumentException("The storage Uri could not be parsed.");
            }
        }

        this.storage = instance;
    }
}
