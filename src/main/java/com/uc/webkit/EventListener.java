/*
 * Abstract contract for script event delivery, in which a ListenerAdapter and Handler are set and
 * events arrive through onMessage.
 */
package com.uc.webkit;

import android.os.Handler;

public abstract class EventListener {
    public abstract void setCallback(final ListenerAdapter callback, final Handler handler);

    public abstract void onMessage(final ScriptEvent event);

    public abstract void release();

    public abstract static class ListenerAdapter {
        /**
         * Empty by default, so adapters override it only when they need the event.
         */
        public void onEvent(EventListener listener, ScriptEvent event) {
        }
    }
}
