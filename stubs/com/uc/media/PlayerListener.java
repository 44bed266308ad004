/*
 * Stand-in for the browser engine's media player listener (com.uc.media.PlayerListener): told of
 * a player's data source, preparation, start, buffering, seeks, size, completion, errors and named
 * events.
 */
package com.uc.media;

public interface PlayerListener {
    void notifyDataSourceSet(MediaPlayer player, MediaSource2 source);
    void notifyPreparedPending(MediaPlayer player);
    void notifyPrepared(MediaPlayer player);
    void notifyStart(MediaPlayer player);
    void notifyBufferingUpdate(MediaPlayer player, int percent);
    void notifySeekComplete(MediaPlayer player);
    void notifyVideoSizeChanged(MediaPlayer player, int width, int height);
    void notifyCompletion(MediaPlayer player);
    boolean notifyError(MediaPlayer player, int type, int extra);
    void notifyEvent(MediaPlayer player, String name, int what, int value, Object result);
}
