/*
 * Keeps at most one MediaPlayer and releases it when a new sound starts, when it finishes, or on
 * stop; every change holds the instance lock.
 */
package app.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw sound at a time; a new sound stops the one playing. Failures are only logged.
 */
public class SoundPlayer {

    private static final SoundPlayer INSTANCE = new SoundPlayer();

    private MediaPlayer player;

    public static SoundPlayer getInstance() {
        return INSTANCE;
    }

    public synchronized void play(Context context, int rawRes) {
        stop();
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, rawRes);
            if (mediaPlayer == null) {
                // create gives null when the resource cannot be played; the earlier sound is
                // already stopped, so nothing plays.
                return;
            }
            mediaPlayer.setOnCompletionListener(mp -> {
                synchronized (this) {
                    // Only the current player is stopped, so a late callback from a replaced one
                    // cannot end the newer sound.
                    if (player == mp) {
                        stop();
                    }
                }
            });
            player = mediaPlayer;
            mediaPlayer.start();
        } catch (Exception e) {
            Logger.error("SoundPlayer", String.valueOf(e));
        }
    }

    public synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
