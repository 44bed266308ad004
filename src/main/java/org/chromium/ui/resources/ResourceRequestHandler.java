/*
 * Abstract base that passes a finished load, tagged with resourceId, along with its error code and
 * result, to an optional callback; with no callback, notifyLoaded does nothing.
 */
package org.chromium.ui.resources;

public abstract class ResourceRequestHandler {
    private ResourceCallback callback;
    int resourceId;

    public interface ResourceCallback {
        void onLoaded(int resourceId, int errorCode, ResourceResult result);
    }

    public final void notifyLoaded(int errorCode, ResourceResult result) {
        if (this.callback != null) {
            this.callback.onLoaded(this.resourceId, errorCode, result);
        }
    }
}
