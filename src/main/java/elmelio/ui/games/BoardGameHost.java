/*
 * Keeps a board game's feature switches as plain fields and its lasting choices in the preferences
 * it inherits. The skin and difficulty getters read the stored choice, then fall back to a default
 * or clamp it into the range set by the fields. Each setter commits its value at once. The launch
 * count is read and increased only once per run and then cached in launchCount. The dialog and
 * premium flags are booleans stored under fixed keys.
 */
package elmelio.ui.games;

import java.util.ArrayList;
import java.util.HashMap;

import app.controller.IconSet;
import util.GameManager;

/**
 * The settings and state of a board game app: what the main screen offers (set once in its
 * onCreate), the skins, the difficulty, and the counters and flags kept in the preferences.
 */
public abstract class BoardGameHost extends GameManager {
    /** A Bluetooth game is running: the peer plays the other side. */
    public static boolean isSinglePlayerFlag;
    public static boolean flipHorizontallyEnabled;
    public static boolean undoOptionEnabled;

    public GameLogic logic;

    public boolean animationEnabled, vibrationEnabled, markLastMoveEnabled, highlightCellsEnabled, singlePlayerOptionHidden, skinChoiceEnabled,
            extendedFeatures, saveEnabled, movesHistoryEnabled, biggerFiguresDefault, difficultyEnabled, autoSave, autoRestore;
    public int minDifficulty, maxDifficulty, defaultDifficulty;
    /**
     * Filled by addSkin; getIconSet needs at least one entry, because it falls back to
     * skins.get(0).
     */
    public ArrayList<IconSet> skins = new ArrayList<>();
    /**
     * skinsCount is the modulus that changeSkin wraps round, kept apart from skins.size(), and
     * changeSkin needs it above zero; skinIndex is the default before any choice is stored.
     */
    public int skinsCount, skinIndex;
    public int selectedIndex = -1;
    public Object lastState, pendingUser, pendingOpponent;
    public HashMap<String, Object> cache = new HashMap<>();
    public String lastGameId, lastRoomId, lastMessage;
    /** The game on the board came from the saved games, not from a new start. */
    public boolean gameLoaded;
    /**
     * -1 means the launch has not been counted yet in this run.
     */
    private int launchCount = -1;

    public abstract GameLogic getGameLogic();

    public void setGameLoaded(boolean loaded) {
        gameLoaded = loaded;
    }

    public void addSkin(IconSet skin) {
        skins.add(skin);
    }

    /**
     * The chosen skin; the choice is kept in the preferences, skinIndex until one is made.
     */
    public IconSet getIconSet() {
        int index = prefs.getInt("SkinIndexKey", skinIndex);
        // A stored index outside the list, such as 5 with three skins, falls back to skin 0.
        return skins.get(index >= 0 && index < skins.size() ? index : 0);
    }

    /**
     * Moves the skin choice by step (1 next, -1 previous), round the skinsCount skins.
     */
    public IconSet changeSkin(int step) {
        // Adding skinsCount keeps the sum non-negative for step -1: from index 0 with 3 skins, (0
        // - 1 + 3) % 3 = 2, which is the last skin.
        int index = (prefs.getInt("SkinIndexKey", skinIndex) + step + skinsCount) % skinsCount;
        prefs.edit().putInt("SkinIndexKey", index).commit();
        return getIconSet();
    }

    /**
     * The AI level in minDifficulty..maxDifficulty, defaultDifficulty until one is chosen.
     */
    public int getDifficulty() {
        int level = prefs.getInt("DifficultyKey", defaultDifficulty);
        // Clamped on read: with a range of 1..10, a stored 12 gives 10 and a stored 0 gives 1, and
        // the stored value itself is not changed.
        return Math.max(minDifficulty, Math.min(maxDifficulty, level));
    }

    public void setDifficulty(int level) {
        // Stored as given, with no range check; getDifficulty does the clamping.
        prefs.edit().putInt("DifficultyKey", level).commit();
    }

    /**
     * Counts the app's starts: the first call of a run adds one to the stored count, so the first
     * run gives 1. Later calls in the same run give the same number.
     */
    public int getLaunchCount() {
        if (launchCount == -1) {
            // Example: a stored 4 makes this run count 5, and 5 is stored.
            launchCount = prefs.getInt("LaunchCountKey", 0) + 1;
            prefs.edit().putInt("LaunchCountKey", launchCount).commit();
        }
        return launchCount;
    }

    /**
     * A prompt (share, review) may be shown unless it was switched off with setDialogShown(key, false).
     */
    public boolean isDialogAllowed(String dialogKey) {
        // Defaults to true, so a key that was never set allows the prompt.
        return prefs.getBoolean("ShowDialog_" + dialogKey, true);
    }

    public void setDialogShown(String dialogKey, boolean show) {
        // Passing true turns the prompt back on; the key uses the same ShowDialog_ prefix that
        // isDialogAllowed reads.
        prefs.edit().putBoolean("ShowDialog_" + dialogKey, show).commit();
    }

    /**
     * Bought ad-free, or unlocked with a code.
     */
    public boolean isPremium() {
        // False until setPremium(true) commits the flag.
        return prefs.getBoolean("IsPremiumKey", false);
    }

    public void setPremium(boolean premium) {
        prefs.edit().putBoolean("IsPremiumKey", premium).commit();
    }
}
