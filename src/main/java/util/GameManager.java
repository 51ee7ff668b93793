/*
 * Static fields hold the state every screen reads, without passing references around. Instance
 * fields hold the host's system services and sound player. The class is abstract and extends
 * GameStore, so a concrete subclass supplies the rest.
 */
package util;

import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.accessibility.AccessibilityManager;

import app.controller.GameHost;
import elmelio.ui.games.GameStore;
import view.SoundPlayer;

/**
 * The app's shared state: the host of the main screen, which every other screen reads, and the
 * flags that tell the screens which kind of game is on.
 */
public abstract class GameManager extends GameStore {
    /** Set by the main screen when it starts. */
    public static GameHost instance;
    /** An online game is being played. */
    public static boolean isOnline;
    /** The settings offer immersive mode. */
    public static boolean immersiveSupported;

    /**
     * These fields are not set in this class.
     */
    public Resources resources;
    public AudioManager audioManager;
    public AccessibilityManager accessibilityManager;
    public ConnectivityManager connectivityManager;
    /** The main screen's sound player. */
    public SoundPlayer sounds;
}
