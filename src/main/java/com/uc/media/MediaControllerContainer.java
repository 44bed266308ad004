/*
 * Defines the host that a MediaControllerBridge attaches to. The host supplies the context and the
 * container view, reports full-screen and state values, and pushes state changes and touches to
 * registered listeners.
 */
package com.uc.media;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

public interface MediaControllerContainer {
    public interface Listener {
        void onStateChanged();

        void onTouch(MotionEvent event);
    }

    public abstract void addListener(Listener listener);

    public abstract ViewGroup getContainerView();

    public abstract Context getContext();

    public abstract boolean isHostFullScreen();

    public abstract void removeListener(Listener listener);

    public abstract void requestExit();

    public abstract int getState();
}
