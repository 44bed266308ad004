/*
 * Stand-in for the Vessel container SDK (com.taobao.vessel.base.VesselBaseView): the view that
 * shows a Weex or H5 page.
 */
package com.taobao.vessel.base;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class VesselBaseView extends FrameLayout {

    public VesselBaseView(Context context) {
        super(context);
    }

    /** The host's callback of the page's start, finish, error and appearance. */
    public abstract void setVesselViewCallback(com.taobao.vessel.callback.VesselViewCallback callback);

    /** Events that the page sends to its host. */
    public interface EventCallback {
    }
}
