// Stand-in for the Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase). It keeps
// the whole tree in memory in this process: writes replace the value at a path, transactions run on
// the current data under one lock, and value and child listeners hear of every change, on the main
// thread as with the real client. Values are stored as the real database stores them: maps of
// children, String, Boolean, Long, Double; objects are written as their public fields.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPushTime;
    private static int pushCounter;

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) parts.add(s);
        }
        return parts;
    }

    static List<String> join(List<String> path, List<String> more) {
        List<String> all = new ArrayList<>(path);
        all.addAll(more);
        return Collections.unmodifiableList(all);
    }

    /** A push key: 8 characters of time and 12 of a counter, so keys sort in creation order. */
    static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now <= lastPushTime) now = lastPushTime; else pushCounter = 0;
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        // The last 12 characters count up from zero within each millisecond; Firebase fills them
        // randomly and increments that random value instead.
        int count = pushCounter++;
        for (int i = 19; i >= 8; i--) {
            key[i] = PUSH_CHARS.charAt(count % 64);
            count /= 64;
        }
        return new String(key);
    }

    // ---- the tree ----

    synchronized Object read(List<String> path) {
        return copy(get(root, path));
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map) node).get(key);
        }
        return node;
    }

    /** Returns the new tree with value (already in stored form) at path; empty maps disappear. */
    static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) return value;
        TreeMap<String, Object> map = new TreeMap<>();
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        Object child = put(map.get(path.get(index)), path, index + 1, value);
        if (child == null) map.remove(path.get(index));
        else map.put(path.get(index), child);
        return map.isEmpty() ? null : map;
    }

    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, toStored(value));
        notifyListeners(path);
    }

    /** Runs a transaction on the data at path; a handler that changed nothing writes nothing. */
    void runTransaction(DatabaseReference ref, final Transaction.Handler handler) {
        DatabaseError error = null;
        boolean committed = false;
        DataSnapshot snapshot;
        synchronized (this) {
            // The handler runs once, on the data as it is now; Firebase may call doTransaction
            // several times, first with locally cached data that can be null.
            MutableData data = new MutableData(new MutableData.Holder(read(ref.path)), Collections.<String>emptyList(), ref.getKey());
            try {
                Transaction.Result result = handler.doTransaction(data);
                committed = result.success;
                if (committed && data.holder.dirty) write(ref.path, data.holder.value);
            } catch (RuntimeException e) {
                error = DatabaseError.fromException(e);
            }
            snapshot = new DataSnapshot(ref, read(ref.path));
        }
        final DatabaseError err = error;
        final boolean done = committed;
        final DataSnapshot current = snapshot;
        post(() -> handler.onComplete(err, done, current));
    }

    // ---- listeners ----

    static final class Registration {
        final DatabaseReference ref;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        Object last;
        volatile boolean removed;

        Registration(DatabaseReference ref, ValueEventListener v, ChildEventListener c) {
            this.ref = ref;
            this.valueListener = v;
            this.childListener = c;
        }
    }

    synchronized void addListener(Registration reg) {
        registrations.add(reg);
        reg.last = null;
        dispatch(reg, read(reg.ref.path), true);
    }

    synchronized void removeListener(List<String> path, Object listener) {
        for (Registration reg : new ArrayList<>(registrations)) {
            if (reg.ref.path.equals(path) && (reg.valueListener == listener || reg.childListener == listener)) {
                reg.removed = true;
                registrations.remove(reg);
            }
        }
    }

    private void notifyListeners(List<String> changed) {
        for (Registration reg : new ArrayList<>(registrations)) {
            List<String> p = reg.ref.path;
            int n = Math.min(p.size(), changed.size());
            if (p.subList(0, n).equals(changed.subList(0, n))) {
                dispatch(reg, read(p), false);
            }
        }
    }

    /**
     * No code here ever calls onCancelled, which Firebase calls when a listener's read is refused.
     */
    private void dispatch(final Registration reg, Object now, boolean initial) {
        Object before = reg.last;
        reg.last = now;
        if (reg.valueListener != null) {
            if (initial || !Objects.equals(before, now)) {
                final DataSnapshot snapshot = new DataSnapshot(reg.ref, now);
                post(() -> {
                    if (!reg.removed) reg.valueListener.onDataChange(snapshot);
                });
            }
            return;
        }
        Map<String, Object> old = before instanceof Map ? (Map<String, Object>) before : Collections.<String, Object>emptyMap();
        Map<String, Object> cur = now instanceof Map ? (Map<String, Object>) now : Collections.<String, Object>emptyMap();
        String previous = null;
        // Children come in plain String order from the TreeMap, so key 10 comes before 9; Firebase
        // sorts integer-like keys numerically before other keys.
        for (Map.Entry<String, Object> e : cur.entrySet()) {
            final DataSnapshot child = new DataSnapshot(reg.ref.child(e.getKey()), copy(e.getValue()));
            final String prev = previous;
            if (!old.containsKey(e.getKey())) {
                post(() -> {
                    if (!reg.removed) reg.childListener.onChildAdded(child, prev);
                });
            } else if (!Objects.equals(old.get(e.getKey()), e.getValue())) {
                post(() -> {
                    if (!reg.removed) reg.childListener.onChildChanged(child, prev);
                });
            }
            previous = e.getKey();
        }
        for (Map.Entry<String, Object> e : old.entrySet()) {
            if (!cur.containsKey(e.getKey())) {
                final DataSnapshot child = new DataSnapshot(reg.ref.child(e.getKey()), copy(e.getValue()));
                post(() -> {
                    if (!reg.removed) reg.childListener.onChildRemoved(child);
                });
            }
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ---- value conversion ----

    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        TreeMap<String, Object> map = new TreeMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            map.put(e.getKey(), copy(e.getValue()));
        }
        return map;
    }

    /** The stored form of a value written by the app. */
    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Character) return value.toString();
        TreeMap<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object v = toStored(e.getValue());
                if (v != null) map.put(String.valueOf(e.getKey()), v);
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object v = toStored(list.get(i));
                if (v != null) map.put(String.valueOf(i), v);
            }
        } else {
            // Only public non-static fields are written; Firebase also reads public getters and
            // honours its annotations such as Exclude.
            for (Field f : value.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                try {
                    Object v = toStored(f.get(value));
                    if (v != null) map.put(f.getName(), v);
                } catch (IllegalAccessException e) {
                    throw new DatabaseException("Can't read field " + f.getName(), e);
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    /** Reads a stored value as the given class: a plain value, a map, or an object with public fields. */
    static <T> T convert(Object value, Class<T> type) {
        if (value == null) return null;
        if (type.isInstance(value)) return (T) value;
        if (value instanceof Number) {
            Number n = (Number) value;
            // An out-of-range Long is truncated by intValue here; Firebase throws a
            // DatabaseException instead.
            if (type == Integer.class || type == int.class) return (T) Integer.valueOf(n.intValue());
            if (type == Long.class || type == long.class) return (T) Long.valueOf(n.longValue());
            if (type == Double.class || type == double.class) return (T) Double.valueOf(n.doubleValue());
            if (type == Float.class || type == float.class) return (T) Float.valueOf(n.floatValue());
        }
        if (value instanceof Boolean && type == boolean.class) return (T) value;
        // Any value becomes a String here; Firebase throws when a non-string value is read as
        // String.
        if (type == String.class) return (T) String.valueOf(value);
        if (!(value instanceof Map)) {
            throw new DatabaseException("Can't convert " + value.getClass().getSimpleName() + " to " + type.getName());
        }
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                Field f;
                try {
                    // Only public fields are set; Firebase also uses setters.
                    f = type.getField(e.getKey());
                } catch (NoSuchFieldException missing) {
                    continue;
                }
                f.set(object, convert(e.getValue(), f.getType()));
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + type.getName() + " can't be made from the stored data", e);
        }
    }

    static List<String> keysOf(Object value) {
        return value instanceof Map ? new ArrayList<>(((Map<String, Object>) value).keySet()) : Arrays.<String>asList();
    }
}
