/*
 * Relays a finished upload to a Callback: the result is cast to an UploadTask snapshot, which is
 * not passed on, and the callback receives null.
 */
package app.board;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.UploadTask;

import util.Callback;

public final class AvatarUploadSuccessListener implements OnSuccessListener {
    public final Callback callback;

    public AvatarUploadSuccessListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        UploadTask.TaskSnapshot snapshot = (UploadTask.TaskSnapshot) result;
        this.callback.call(null);
    }
}
