/*
 * Holds a reference to a MediaPlayerPluginImpl, set at construction.
 */
package com.uc.media.impl;

class PluginHolder {
	final MediaPlayerPluginImpl plugin;

	PluginHolder(MediaPlayerPluginImpl plugin) {
		this.plugin = plugin;
	}
}
