/*
 * Translates string-keyed messages from the webview media player into calls on the wrapped
 * WebViewMediaPlayer. Known messages update the player's fields and fire the matching notify
 * method; any other message goes to notifyEvent with all four arguments unchanged. The size and
 * duration written here are read by the player and its base class afterwards.
 */
package com.uc.media.glue;

import com.uc.media.util.MediaLog;
import com.uc.webview.export.media.MediaPlayerListener;

final class PlayerEventListener implements MediaPlayerListener {
	final WebViewMediaPlayer player;

	PlayerEventListener(WebViewMediaPlayer player) {
		this.player = player;
	}

	@Override
	public final void onMessage(String message, int arg1, int arg2, Object obj) {
		// A null message throws NullPointerException, because a switch on a String calls hashCode.
		switch (message) {
		case "onVideoSizeChanged":
			// The size is stored before notifying, so listeners and the later onPrepared log see
			// the new values.
			this.player.width = arg1;
			this.player.height = arg2;
			this.player.notifyVideoSizeChanged(this.player, arg1, arg2);
			return;
		case "onSeekComplete":
			this.player.notifySeekComplete(this.player);
			return;
		case "onPrepared":
			this.player.lifecycleState = 4;
			this.player.prepared = true;
			// arg1 carries the duration, and zero or a negative value is stored as -1; for
			// example, arg1 = 0 gives a duration of -1.
			this.player.duration = arg1;
			if (this.player.duration <= 0) {
				this.player.duration = -1;
			}
			MediaLog.info(this.player.logTag, "onPrepared - width/height/duration = "
							+ this.player.width
							+ "/"
							+ this.player.height
							+ "/"
							+ this.player.duration);
			this.player.notifyPreparedPending(this.player);
			return;
		case "onError":
			this.player.notifyError(this.player, arg1, arg2);
			return;
		case "onCompletion":
			this.player.notifyCompletion(this.player);
			return;
		case "onBufferingUpdate":
			this.player.notifyBufferingUpdate(this.player, arg1);
			return;
		default: {
			this.player.notifyEvent(this.player, message, arg1, arg2, obj);
			return;
		}
		}
	}
}
