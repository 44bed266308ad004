/*
 * Stand-in for the UC web view SDK's media player plug-in types (com.uc.webview.export.media): a
 * player that an outside plug-in supplies, driven by named commands, its message listener, its
 * factory and the settings it is loaded with. The SDK glue (com/uc/media/glue) adapts them.
 */
package com.uc.webview.export.media;

/** A typed setting by key, or the default where it is not set. */
public interface Settings {
    boolean get(String key, boolean defaultValue);

    int get(String key, int defaultValue);

    float get(String key, float defaultValue);

    String get(String key, String defaultValue);
}
