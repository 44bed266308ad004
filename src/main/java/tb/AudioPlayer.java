/*
 * play resolves the local id to a file through AudioFileUtils, creates a fresh MediaPlayer,
 * prepares it synchronously and starts it. At most one MediaPlayer is held, in the player field.
 * play, completion and failure all go through stop, which releases that player and clears the
 * field, so pause and resume do nothing and isPlaying is false once a clip has ended. Errors reach
 * the listener as a code and a message, and they are dropped when no listener is set.
 */
package tb;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

/** Plays an audio clip kept by its local id (AudioFileUtils); the listener hears its end or the error. */
public class AudioPlayer {

    public interface PlayerListener {
        void onError(String errCode, String errMsg);

        void onComplete();
    }

    private final Context context;
    private PlayerListener listener;
    private MediaPlayer player;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void play(String localId) {
        // Releasing any earlier clip first keeps two players from overlapping.
        stop();
        String path = AudioFileUtils.getFilePath(context, localId);
        // The path is "" for a null context, an empty id, an id containing "/", or a missing file;
        // each of these reports PARAMS_ERROR and creates no player.
        if (TextUtils.isEmpty(path)) {
            error("PARAMS_ERROR", "no clip " + localId);
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is released before onComplete runs, so the listener may call play
                    // again from inside the callback.
                    stop();
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            // The half-built player is released, so isPlaying reads false after a failure.
            stop();
            error("DEVICE_ERROR", String.valueOf(e.getMessage()));
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        // A prepared player that is not playing is one left paused, so start resumes it from where
        // it stopped.
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    private void error(String code, String message) {
        if (listener != null) {
            listener.onError(code, message);
        }
    }
}
