/*
 * A single-method callback that receives a newly created category's name.
 */
package core;

/**
 * Told the name of a category the user has just created.
 */
public interface CategoryCallback {
    void addCategory(String name);
}
