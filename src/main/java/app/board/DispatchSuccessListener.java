package app.board;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Kind 0 hands a downloaded file to a TextHandler as text; the target must be one, or this throws
 * ClassCastException.
 */
public final class DispatchSuccessListener implements OnSuccessListener {
    public final int kind;
    public final Object target;

    public DispatchSuccessListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // Kind 0 delivers a text payload.
    @Override
    public final void onSuccess(Object result) {
        switch (this.kind) {
            case 0: {
                byte[] bytes = (byte[]) result;
                // Decoded with the platform default charset, which is UTF-8 on Android.
                String content = new String(bytes);
                ((TextHandler) this.target).onText(content);
                return;
            }
        }
    }
}
