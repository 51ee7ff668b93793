// Stand-in for the Firebase Realtime Database Query: the listener calls of a location.
package com.google.firebase.database;

import java.util.List;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;

    Query(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.addListener(new FirebaseDatabase.Registration(getRef(), listener, null));
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.addListener(new FirebaseDatabase.Registration(getRef(), null, listener));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.removeListener(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.removeListener(path, listener);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }
}
