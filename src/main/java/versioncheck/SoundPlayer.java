/*
 * Keeps one MediaPlayer for the whole app: play loads a file and starts it, while pause, resume
 * and stop act on whatever was last loaded. All calls run on the caller's thread.
 */
package versioncheck;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * The app's one sound player: plays the speech file the text-to-speech task saved, and pauses,
 * resumes and stops it for the play button of the web screen's overlay.
 */
public final class SoundPlayer {

    private static final String TAG = "SoundPlayer";

    public static MediaPlayer mediaPlayer = new MediaPlayer();

    private SoundPlayer() {
    }

    /** Plays a saved sound file; anything else (null when the download failed) plays nothing. */
    public static void play(Object file) {
        if (!(file instanceof File)) {
            Log.w(TAG, "nothing to play: " + file);
            return;
        }
        try {
            // The reset comes first so that a player that is playing, stopped or in error can take
            // a new source.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(((File) file).getPath());
            // This prepare is synchronous, so the file is read on the calling thread before
            // playback starts.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            Log.e(TAG, "cannot play " + file + ": " + e.getMessage(), e);
        }
    }

    public static void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public static void resume() {
        mediaPlayer.start();
    }

    public static void stop() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Resetting after stop returns the player to idle, ready for the next play.
        mediaPlayer.reset();
    }
}
