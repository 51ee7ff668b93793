// Stand-in for Firebase Cloud Storage's StorageReference: one file path in the bucket.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String p = (path + "/" + pathString).replaceAll("/+", "/");
        if (p.startsWith("/")) p = p.substring(1);
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return new StorageReference(storage, p);
    }

    /**
     * Stores the bytes at once and returns an already finished task; Firebase uploads in the
     * background.
     */
    public UploadTask putBytes(byte[] bytes) {
        if (bytes == null) throw new IllegalArgumentException("bytes cannot be null");
        synchronized (storage) {
            storage.files.put(path, bytes.clone());
        }
        UploadTask task = new UploadTask();
        task.source.setResult(new UploadTask.TaskSnapshot());
        return task;
    }

    /**
     * Finishes before returning, unlike Firebase, which downloads in the background.
     */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        TaskCompletionSource<byte[]> source = new TaskCompletionSource<>();
        byte[] bytes;
        synchronized (storage) {
            bytes = storage.files.get(path);
        }
        if (bytes == null) {
            source.setException(new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location."));
        } else if (bytes.length > maxDownloadSizeBytes) {
            source.setException(new StorageException(StorageException.ERROR_UNKNOWN, "the maximum allowed buffer size was exceeded."));
        } else {
            source.setResult(bytes.clone());
        }
        return source.getTask();
    }
}
