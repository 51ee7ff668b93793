// Stand-in for the Firebase Realtime Database DatabaseReference: a location in the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, FirebaseDatabase.join(path, FirebaseDatabase.split(pathString)));
    }

    /** A child location under a new, unique key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Writes and notifies listeners at once and returns a finished task; Firebase's task finishes
     * only once the server accepts the write.
     */
    public Task<Void> setValue(Object value) {
        db.write(path, value);
        return Tasks.forResult(null);
    }

    public void runTransaction(Transaction.Handler handler) {
        db.runTransaction(this, handler);
    }

    @Override
    public DatabaseReference getRef() {
        return this;
    }
}
