/*
 * Wraps a webview MediaPlayer as an AbstractMediaPlayer, turning each operation into a string
 * command sent through execute(name, arg1, arg2, obj), with events coming back through a
 * PlayerEventListener registered in the constructor. Surface changes are the subtle part: around a
 * surface swap the wrapped player is paused and restarted when lifecycleState is 5, and start2
 * starts playback only when looping or a surface exists.
 */
package com.uc.media.glue;

import android.content.Context;
import android.view.Surface;

import com.uc.media.MediaSource2;
import com.uc.media.impl.AbstractMediaPlayer;
import com.uc.media.util.MediaLog;
import com.uc.webview.export.media.MediaPlayer;
import com.uc.webview.export.media.MediaPlayerListener;

import java.io.IOException;

final class WebViewMediaPlayer extends AbstractMediaPlayer {
	private MediaPlayerListener listener;
	private MediaPlayer player;

	WebViewMediaPlayer(MediaPlayer player, int videoType, boolean logEnable) {
		super(videoType, logEnable, player.toString());
		// The listener writes the width, height, duration and state fields of this object, so it
		// is registered as the wrapped player is taken in.
		this.listener = new PlayerEventListener(this);
		this.playerState = 7;
		this.player = player;
		this.player.setListener(this.listener);
	}

	@Override
	public final String toString() {
		return "" + this.player;
	}

	@Override
	protected final int computePosition() {
		Object result = this.player.execute(
				"getCurrentPosition", 0, 0, null);
		// Integer and Long results are narrowed to int; any other result, including null, reads as
		// position 0.
		return result instanceof Integer ? ((Integer) result).intValue()
				: result instanceof Long ? ((Long) result).intValue() : 0;
	}

	@Override
	public final boolean canSeek() {
		Object result = this.player.execute("needSurface", 0, 0, null);
		// Anything other than a Boolean answer to "needSurface" defaults to true.
		return result instanceof Boolean ? ((Boolean) result).booleanValue()
				: true;
	}

	@Override
	public final void setSurface(Surface surface) {
		// Nothing happens while looping or when the new surface is the same as the current one.
		if (!this.looping
				&& !isSameSurface(this.surface, surface)) {
			super.setSurface(surface);
			// This checks the surface as it stands after super.setSurface; when that surface is
			// non-null and lifecycleState is 5, the player is paused and notifyPrepared fires
			// before the swap.
			if (!(this.surface == null || this.lifecycleState != 5)) {
				this.player.execute("pause", 0, 0, null);
				notifyPrepared((com.uc.media.MediaPlayer) this);
			}
			this.player.execute("setSurface", 0, 0, surface);
			this.surface = surface;
			// This checks the new surface, so a restart with notifyStart happens only when the new
			// surface is non-null and lifecycleState is 5.
			if (!(this.surface == null || this.lifecycleState != 5)) {
				notifyStart((com.uc.media.MediaPlayer) this);
				this.player.execute("start", 0, 0, null);
			}
		}
	}

	@Override
	public final void prepareAsync() {
		super.prepareAsync();
		this.player.execute("prepareAsync", 0, 0, null);
	}

	@Override
	public final void setVolume(float leftVolume, float rightVolume) {
		this.player.execute("setVolume", 0, 0, new Float[]{
				leftVolume, rightVolume });
	}

	@Override
	public final void start2() {
		// The base start() must return true; when there is no surface and no looping, no start
		// command is sent here, and setSurface sends one later if lifecycleState is 5.
		if (start()
				&& this.player != null
				&& (this.looping || this.surface != null)) {
			this.player.execute("start", 0, 0, null);
		}
	}

	@Override
	public final void pause() {
		// The wrapped player is paused before the base class updates its own state.
		this.player.execute("pause", 0, 0, null);
		super.pause();
	}

	@Override
	public final void setDataSource(Context context, MediaSource2 source)
			throws IOException {
		MediaLog.info(this.logTag, "setDataSource - " + source);
		// A URI source passes the context, URI and headers (null when absent); otherwise the file
		// descriptor is sent with its offset and length.
		if (source.uri != null) {
			if (source.headers != null) {
				this.player.execute("setDataSource", 0, 0,
						new Object[]{context, source.uri,
								source.headers });
			} else {
				this.player.execute("setDataSource", 0, 0,
						new Object[]{context, source.uri,
								null });
			}
		} else {
			this.player.execute("setDataSource", 0, 0, new Object[]{
					source.fileDescriptor.getFileDescriptor(), source.offset,
					source.length });
		}
		// The base class records the source only after the command was sent without throwing.
		super.setDataSource(context, source);
	}
}
