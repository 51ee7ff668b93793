/*
 * It has a single method, so a lambda can implement it; the argument's type is up to the caller.
 */
package util;

/**
 * A one-argument callback.
 */
public interface Callback {
    void call(Object result);
}
