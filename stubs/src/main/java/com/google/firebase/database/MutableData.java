// Stand-in for the Firebase Realtime Database MutableData: the data a transaction reads and changes.
// Children share the transaction's copy, so setting a child's value changes what is committed.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class MutableData {
    static final class Holder {
        Object value;
        boolean dirty;

        Holder(Object value) {
            this.value = value;
        }
    }

    final Holder holder;
    private final List<String> path;
    private final String key;

    MutableData(Holder holder, List<String> path, String key) {
        this.holder = holder;
        this.path = path;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return FirebaseDatabase.copy(FirebaseDatabase.get(holder.value, path));
    }

    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.convert(getValue(), valueType);
    }

    public void setValue(Object value) {
        holder.value = FirebaseDatabase.put(holder.value, path, 0, FirebaseDatabase.toStored(value));
        holder.dirty = true;
    }

    /**
     * Package-private here, though Firebase's MutableData.child is public.
     */
    MutableData child(String childPath) {
        List<String> more = FirebaseDatabase.split(childPath);
        return new MutableData(holder, FirebaseDatabase.join(path, more), more.get(more.size() - 1));
    }

    public Iterable<MutableData> getChildren() {
        List<MutableData> children = new ArrayList<>();
        for (String childKey : FirebaseDatabase.keysOf(FirebaseDatabase.get(holder.value, path))) {
            children.add(child(childKey));
        }
        return children;
    }
}
