package com.taobao.monitor.impl.trace;

/**
 * Tells when the app goes to the background or comes back: appState 0 is foreground, 1 background.
 */
public class ApplicationBackgroundChangedDispatcher extends AbsDispatcher<ApplicationBackgroundChangedDispatcher.BackgroundChangedListener> {

    public void backgroundChanged(int appState, long timestamp) {
        for (BackgroundChangedListener listener : listeners) {
            listener.onChanged(appState, timestamp);
        }
    }

    public interface BackgroundChangedListener {
        void onChanged(int appState, long timestamp);
    }
}
