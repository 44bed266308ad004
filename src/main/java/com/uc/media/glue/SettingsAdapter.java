/*
 * Exposes a com.uc.media.Settings through the webview Settings interface so the webview factory
 * can read configuration; every typed get forwards the key and default unchanged, so lookup and
 * fallback behaviour are those of the wrapped object.
 */
package com.uc.media.glue;

import com.uc.webview.export.media.Settings;

final class SettingsAdapter implements Settings {
	final PlayerFactoryAdapter adapter;
	final com.uc.media.Settings settings;

	SettingsAdapter(PlayerFactoryAdapter adapter, com.uc.media.Settings settings) {
		this.adapter = adapter;
		this.settings = settings;
	}

	@Override
	public final boolean get(String key, boolean defaultValue) {
		return this.settings.get(key, defaultValue);
	}

	@Override
	public final int get(String key, int defaultValue) {
		return this.settings.get(key, defaultValue);
	}

	@Override
	public final float get(String key, float defaultValue) {
		return this.settings.get(key, defaultValue);
	}

	@Override
	public final String get(String key, String defaultValue) {
		return this.settings.get(key, defaultValue);
	}
}
