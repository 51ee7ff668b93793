// Stand-in for Play Games v2 SnapshotsClient (saved games): each saved game keeps its bytes in this
// process; open reads them, commitAndClose stores what was written.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;
    static final Map<String, byte[]> saved = new HashMap<>();

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }

    /**
     * The conflict policy is ignored and no conflict is ever reported, so getData is never null;
     * the real client can return a conflict instead.
     */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        byte[] bytes;
        synchronized (saved) {
            bytes = saved.get(fileName);
        }
        if (bytes == null && !createIfNotFound) {
            return Tasks.forException(new ApiException(26570, "SNAPSHOT_NOT_FOUND"));
        }
        return Tasks.forResult(new DataOrConflict<>(new Snapshot(fileName, bytes != null ? bytes : new byte[0])));
    }

    /**
     * The metadata change is ignored here; the real commit applies it.
     */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        synchronized (saved) {
            saved.put(snapshot.getMetadata().getUniqueName(), snapshot.getSnapshotContents().readFully());
        }
        return Tasks.forResult(snapshot.getMetadata());
    }
}
