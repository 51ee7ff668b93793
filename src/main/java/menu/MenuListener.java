/*
 * The index counts every added item, disabled ones too, and commandId is the textId passed to
 * addItem.
 */
package menu;

/**
 * Told which item of a MenuDialog was chosen: its place in the menu and the string id it was added
 * with.
 */
public interface MenuListener {
    void onItemSelected(int index, int commandId);
}
