/*
 * Plays one voice at a time for bridge calls: startPlay reads a path or URL from the JSON params,
 * builds and prepares a MediaPlayer synchronously, then starts it and answers the callback. The
 * player field is shared by all methods, and release() is the one way it is torn down.
 */
package tb;

import android.content.Context;
import android.media.MediaPlayer;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import org.json.JSONObject;

/**
 * The IM bridge's voice playing: plays the voice file or url that the call's params name
 * ({"filePath": ...} or {"url": ...}); one voice plays at a time.
 */
public class VoicePlayer {

    /**
     * Null whenever nothing is playing; startPlay, stopPlay, completion and failure all reset it
     * through release().
     */
    private MediaPlayer player;

    public VoicePlayer(Context context) {
    }

    public void startPlay(String params, final WVCallBackContext callback) {
        // Releasing first means a new call cuts off any voice still playing.
        release();
        try {
            JSONObject json = new JSONObject(params);
            // "filePath" wins when present; otherwise the "url" value is used.
            String source = json.optString("filePath", json.optString("url"));
            player = new MediaPlayer();
            player.setDataSource(source);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A voice that plays to its end frees its player, so the field is null again
                    // afterwards.
                    release();
                }
            });
            // prepare() blocks until the source is ready, so this call can take a while for a
            // remote URL.
            player.prepare();
            player.start();
            callback.success();
        } catch (Exception e) {
            // A failure at any step frees the half-built player and sends the exception's message
            // to the page as "msg".
            release();
            WVResult result = new WVResult();
            result.addData("msg", e.getMessage());
            callback.error(result);
        }
    }

    public void stopPlay(WVCallBackContext callback) {
        release();
        callback.success();
    }

    public void release() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            player.release();
            player = null;
        }
    }
}
