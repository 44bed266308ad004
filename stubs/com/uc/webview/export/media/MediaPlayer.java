/*
 * Stand-in for the UC web view SDK's media player plug-in types (com.uc.webview.export.media): a
 * player that an outside plug-in supplies, driven by named commands, its message listener, its
 * factory and the settings it is loaded with. The SDK glue (com/uc/media/glue) adapts them.
 */
package com.uc.webview.export.media;

/** A player of a plug-in: each command goes through execute by name. */
public interface MediaPlayer {
    Object execute(String command, int arg1, int arg2, Object obj);

    void setListener(MediaPlayerListener listener);
}
