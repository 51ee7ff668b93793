/*
 * Adapts a task success to a RemoteFiles.DownloadHandler: the result must be a byte array, which
 * goes unchanged to onDownloaded, or the cast throws ClassCastException.
 */
package app.board;

import com.google.android.gms.tasks.OnSuccessListener;

import app.online.RemoteFiles;

public final class BytesSuccessListener implements OnSuccessListener {
    public final RemoteFiles.DownloadHandler callback;

    public BytesSuccessListener(RemoteFiles.DownloadHandler callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        byte[] bytes = (byte[]) result;
        this.callback.onDownloaded(bytes);
    }
}
