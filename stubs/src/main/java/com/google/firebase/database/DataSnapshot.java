// Stand-in for the Firebase Realtime Database DataSnapshot: a copy of the data at a location.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.convert(FirebaseDatabase.copy(value), valueType);
    }

    DataSnapshot child(String path) {
        DatabaseReference childRef = ref.child(path);
        return new DataSnapshot(childRef, FirebaseDatabase.get(value, FirebaseDatabase.split(path)));
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : FirebaseDatabase.keysOf(value)) {
            children.add(child(key));
        }
        return children;
    }
}
