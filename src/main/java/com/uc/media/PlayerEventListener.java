/*
 * Forwards player callbacks to the bridge as named events. Buffering, errors, data-source changes
 * and generic named events are sent on. The completion, prepared, prepared-pending, seek, size and
 * start callbacks do nothing here.
 */
package com.uc.media;

final class PlayerEventListener implements PlayerListener {
    final MediaControllerBridge bridge;

    PlayerEventListener(MediaControllerBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void notifyBufferingUpdate(MediaPlayer player, int percent) {
        bridge.sendEvent("onBufferingUpdate", percent);
    }

    @Override
    public final void notifyCompletion(MediaPlayer player) {
    }

    @Override
    public final boolean notifyError(MediaPlayer player, int type, int arg1) {
        // Returning true reports the error as handled after it is forwarded.
        bridge.sendEvent("onError", type, arg1);
        return true;
    }

    @Override
    public final void notifyPreparedPending(MediaPlayer player) {
    }

    @Override
    public final void notifyPrepared(MediaPlayer player) {
    }

    @Override
    public final void notifySeekComplete(MediaPlayer player) {
    }

    @Override
    public final void notifyVideoSizeChanged(MediaPlayer player, int width, int height) {
    }

    @Override
    public final void notifyDataSourceSet(MediaPlayer player, MediaSource2 mediaSource2) {
        // The source travels as the event's object argument, with both ints set to zero.
        bridge.sendEvent("onDataSourceSet", 0, 0, mediaSource2);
    }

    @Override
    public final void notifyStart(MediaPlayer player) {
    }

    @Override
    public final void notifyEvent(MediaPlayer player, String name, int what, int value, Object result) {
        bridge.sendEvent(name, what, value, result);
    }
}
