/*
 * Provides two static one-call platform helpers: one returns the music stream's minimum volume,
 * the other queries a display cutout's bottom safe inset.
 */
package app.display;

import android.media.AudioManager;
import android.view.DisplayCutout;

public final class AudioCutoutHelper {
    public static int getMinVolume(AudioManager audioManager) {
        return audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
    }

    public static void readSafeInsetBottom(DisplayCutout displayCutout) {
        displayCutout.getSafeInsetBottom();
    }
}
