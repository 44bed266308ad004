/*
 * Adapts a webview MediaPlayerFactory to the MediaPlayerFactory2 interface. Validity checks and
 * loading are forwarded, and load wraps the caller's Settings in a SettingsAdapter. createPlayer
 * wraps each created player in a WebViewMediaPlayer that listens to it.
 */
package com.uc.media.glue;

import android.content.Context;

import com.uc.media.MediaPlayer;
import com.uc.media.Settings;
import com.uc.media.MediaPlayerFactory2;
import com.uc.webview.export.media.MediaPlayerFactory;

public final class PlayerFactoryAdapter implements MediaPlayerFactory2 {
	private MediaPlayerFactory factory;

	public PlayerFactoryAdapter(MediaPlayerFactory factory) {
		this.factory = factory;
	}

	@Override
	public final String toString() {
		// String concatenation yields "null" when the factory is null instead of throwing.
		return "" + this.factory;
	}

	@Override
	public final boolean isValid() {
		return this.factory.valid();
	}

	@Override
	public final void load(Context context, Settings settings, String libPath) {
		this.factory.init(context, new SettingsAdapter(this, settings),
				libPath);
	}

	@Override
	public final MediaPlayer createPlayer(int videoType, Context context,
			String tag, boolean logEnable, boolean useSharedLibrary,
			String method) {
		com.uc.webview.export.media.MediaPlayer player = this.factory.create(videoType,
				context, tag, logEnable, useSharedLibrary, method);
		// A null from the factory is passed on as null rather than wrapped.
		return player != null ? new WebViewMediaPlayer(player, videoType, logEnable) : null;
	}
}
