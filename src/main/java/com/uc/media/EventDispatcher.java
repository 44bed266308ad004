package com.uc.media;

import android.view.View;

/**
 * The controls layer of a player view: its view lies over the video, and the view hands it the
 * player's events by name (full screen, muted, buffering, ...).
 */
public interface EventDispatcher {

    /** The player view that hosts the controls. */
    interface ViewHost {
        /** Runs a command on the player ("start", "pause", "seekTo", ...); TRUE where it knows it. */
        Object invokeCommand(String command, int value);

        /** What a control sends: the command goes to the host's player. */
        default Object sendCommand(String command, int value) {
            return invokeCommand(command, value);
        }
    }

    void setViewHost(ViewHost host);

    View getView();

    void dispatch(String event, long arg1, long arg2, Object obj);
}
