package app.board;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.a0_2;

import app.core.Callback;

/**
 * The upload snapshot is ignored. Only success reaches the callback, as null.
 */
public final class AvatarUploadSuccessListener implements OnSuccessListener {
    public final Callback callback;

    public AvatarUploadSuccessListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        a0_2.b_2 snapshot = (a0_2.b_2) result;
        this.callback.onResult(null);
    }
}
