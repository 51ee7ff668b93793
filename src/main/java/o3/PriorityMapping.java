/*
 * Two static maps, fixed when the class loads, translate between c_2 constants and the integers 0,
 * 1 and 2 in both directions. toInt and valueOf each look up one map and throw rather than return
 * a default.
 */
package o3;

import android.util.SparseArray;

import b3.c_2;

import java.util.HashMap;

import app.util.StringFormat;

/** Helper for mapping between Priority and an integer value, and to throw an exception if errorneous value is given. */
public final class PriorityMapping {
    /**
     * Reverse of values, filled from its entries in the static block, so both maps always hold the
     * same three pairs.
     */
    public static final SparseArray<c_2> priorities = new SparseArray<>();
    public static final HashMap<c_2, Integer> values = new HashMap<>();

    static {
        values.put(c_2.DEFAULT, 0);
        values.put(c_2.VERY_LOW, 1);
        values.put(c_2.HIGHEST, 2);
        for (c_2 priority : values.keySet()) {
            // HashMap key order is not fixed, but SparseArray.append falls back to a sorted insert
            // when a key is smaller than the last, so the keys stay ordered.
            priorities.append(values.get(priority), priority);
        }
    }

    /**
     * Throws instead of returning a default, so a constant not in values fails at once; a null
     * argument also throws.
     */
    public static int toInt(c_2 priority) {
        Integer value = values.get(priority);
        if (value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return value;
    }

    /**
     * Only 0, 1 and 2 map to a constant; any other value throws IllegalArgumentException.
     */
    public static c_2 valueOf(int value) {
        c_2 priority = priorities.get(value);
        if (priority == null) {
            throw new IllegalArgumentException(StringFormat.concat(value, "Unknown Priority for value "));
        }
        return priority;
    }
}
