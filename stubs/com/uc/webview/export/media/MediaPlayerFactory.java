/*
 * Stand-in for the UC web view SDK's media player plug-in types (com.uc.webview.export.media): a
 * player that an outside plug-in supplies, driven by named commands, its message listener, its
 * factory and the settings it is loaded with. The SDK glue (com/uc/media/glue) adapts them.
 */
package com.uc.webview.export.media;

import android.content.Context;

/** Makes a plug-in's players once it is set up. */
public interface MediaPlayerFactory {
    boolean valid();

    void init(Context context, Settings settings, String libPath);

    MediaPlayer create(int videoType, Context context, String tag, boolean logEnable,
            boolean useSharedLibrary, String method);
}
