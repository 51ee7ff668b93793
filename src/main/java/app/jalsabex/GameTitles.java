/*
 * Packs a category and a title into one stored Title string and splits it back, so a category
 * needs no field of its own.
 */
package app.jalsabex;

import elmelio.ui.games.SavedBoardGame;
import util.StringUtils;

/**
 * A saved game's category is kept in its Title: "category\ntitle", or the bare title when the game
 * has no category. The dialogs' fields are single-line, so a line break can only be the separator.
 */
public final class GameTitles {
    public static String category(String storedTitle) {
        // For "Openings\nTiger" the break is at index 8, giving "Openings". With no break, or a
        // null Title, there is no category.
        int end = storedTitle == null ? -1 : storedTitle.indexOf('\n');
        return end < 0 ? null : storedTitle.substring(0, end);
    }

    public static String title(String storedTitle) {
        if (storedTitle == null) {
            return "";
        }
        // With no break indexOf gives -1, so the substring starts at 0 and the whole Title comes
        // back.
        return storedTitle.substring(storedTitle.indexOf('\n') + 1);
    }

    /**
     * Gives the game this title and category (null or empty: none) and tells whether its Title
     * changed.
     */
    public static boolean set(SavedBoardGame game, String category, String title) {
        String bare = title == null ? "" : title.replace('\n', ' ');
        // Line breaks in either part become spaces, so the only break left is the separator, and
        // both parts split back as given.
        String stored = StringUtils.isEmpty(category) ? bare : category.replace('\n', ' ') + "\n" + bare;
        // The comparison happens before the assignment, so the caller learns whether anything
        // needs saving.
        boolean changed = !stored.equals(game.Title);
        game.Title = stored;
        return changed;
    }
}
