/*
 * Receives the result of a confirmed rename: the title text and the chosen category, which is null
 * when no category was picked.
 */
package app.jalsabex;

public interface RenameCallback {

    void onRenamed(String title, String category);
}
