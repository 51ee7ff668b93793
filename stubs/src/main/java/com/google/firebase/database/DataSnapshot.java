// Stand-in for the Firebase Realtime Database DataSnapshot: a copy of the data at a location.
package com.google.firebase.database;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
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
}
