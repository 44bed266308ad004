/*
 * Relays container callbacks into the bridge. A state change triggers a relayout only when the
 * state moves into or out of the 0..7 range. Touches are queued for later replay, and only when
 * the bridge is not embedded.
 */
package com.uc.media;

import android.view.MotionEvent;

final class ContainerListener implements MediaControllerContainer.Listener {
    final MediaControllerBridge bridge;

    ContainerListener(MediaControllerBridge bridge) {
        this.bridge = bridge;
    }
    @Override
    public final void onStateChanged() {
        int old = bridge.containerState;
        bridge.containerState = bridge.container.getState();
        // For example, a change from 3 to 5 stays in range and is ignored, while a change from 3
        // to 8 leaves the range and forces a relayout.
        if (MediaControllerBridge.fitsLowBits(old) != MediaControllerBridge.fitsLowBits(bridge.containerState)) {
            bridge.relayout();
        }
    }
    @Override
    public final void onTouch(MotionEvent event) {
        if (!bridge.embedded) {
            synchronized (bridge.eventLock) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A new gesture discards the events still queued from the previous one.
                    bridge.pendingEvents.clear();
                }
                // The event is copied with obtain because the caller may recycle the original
                // after this returns.
                bridge.pendingEvents.add(MotionEvent.obtain(event));
            }
        }
    }
}
