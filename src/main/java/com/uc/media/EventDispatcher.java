package com.uc.media;

import android.view.View;

/**
 * The controls layer of a player view: its view lies over the video, and the view hands it the
 * player's events by name (full screen, muted, buffering, ...).
 */
public interface EventDispatcher {

    /** The player view that hosts the controls. */
    interface ViewHost {
    }

    void setViewHost(ViewHost host);

    View getView();

    void dispatch(String event, long arg1, long arg2, Object obj);
}
