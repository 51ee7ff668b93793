/*
 * The constructor builds a four-stream SoundPool for game sounds. It registers this object both as
 * the pool's load listener and as host.sounds. load caches one pool id per raw resource, so
 * loading the same resource twice returns the same id. play returns at once when the PlaySounds
 * preference is off. When SoundPool.play returns 0 because the sound is not ready, the rate is
 * stored in pending, and onLoadComplete plays the sound once its load succeeds.
 */
package view;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;

import util.GameManager;

/**
 * Plays the short game sounds from res/raw, unless the player switched sounds off (preference
 * PlaySounds). load gives the id that play takes; a sound still loading plays once it is loaded.
 * It becomes the host's player.
 */
public final class SoundPlayer implements SoundPool.OnLoadCompleteListener {
    public final Context context;
    public final GameManager host;
    private final SoundPool pool;
    private final HashMap<Integer, Integer> ids = new HashMap<>();
    /**
     * Only the last rate per sound is kept, so several plays before the load finishes give a
     * single playback.
     */
    private final HashMap<Integer, Float> pending = new HashMap<>();

    public SoundPlayer(Context context, GameManager host) {
        this.context = context;
        this.host = host;
        pool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
        pool.setOnLoadCompleteListener(this);
        host.sounds = this;
    }

    public synchronized int load(int rawId) {
        Integer id = ids.get(rawId);
        if (id == null) {
            id = pool.load(context, rawId, 1);
            ids.put(rawId, id);
        }
        return id;
    }

    public void play(int soundId) {
        play(1.0F, soundId);
    }

    /**
     * rate is the playback speed (SoundPool keeps it within 0.5..2).
     */
    public synchronized void play(float rate, int soundId) {
        // The preference is read on every play, so switching it takes effect at once; it defaults
        // to on.
        if (!host.prefs.getBoolean("PlaySounds", true))
            return;
        // Both volumes are 1.0, priority is 1, and loop 0 means the sound plays once.
        if (pool.play(soundId, 1.0F, 1.0F, 1, 0, rate) == 0)
            pending.put(soundId, rate);
    }

    @Override
    public synchronized void onLoadComplete(SoundPool soundPool, int soundId, int status) {
        // remove lets a pending sound play at most once. A status other than 0, a failed load,
        // drops the sound silently.
        Float rate = pending.remove(soundId);
        if (rate != null && status == 0)
            soundPool.play(soundId, 1.0F, 1.0F, 1, 0, rate);
    }
}
