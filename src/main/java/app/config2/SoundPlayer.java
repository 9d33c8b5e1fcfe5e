package app.config2;

import android.media.MediaPlayer;

/**
 * Plays one voice or sound file (local path or address) at a time, and follows the screen's
 * pause, resume and release.
 */
public class SoundPlayer {
    private MediaPlayer player;
    private String source;
    private boolean paused;

    /** Plays the file, stopping what played before; the listener hears the end. */
    public void play(String path, MediaPlayer.OnCompletionListener listener) {
        release();
        source = path;
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> {
                source = null;
                if (listener != null) listener.onCompletion(mp);
            });
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.error("SoundPlayer", "play " + path + ": " + e);
            release();
        }
    }

    public boolean isPlaying() {
        return source != null;
    }

    public boolean isPlaying(String path) {
        return path != null && path.equals(source);
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public void resume() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        source = null;
        paused = false;
    }
}
