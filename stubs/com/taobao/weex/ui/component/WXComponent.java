/*
 * Stand-in for the Weex SDK's component (com.taobao.weex.ui.component.WXComponent): an element of
 * a rendered page and the Android view that hosts it, which the component makes
 * (initComponentHostView) the first time its host is asked for.
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private T mHost;

    public WXComponent() {
        this(null);
    }

    protected WXComponent(WXSDKInstance instance) {
        mInstance = instance;
    }

    /** a component of a page under its parent container, with its data */
    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this(instance);
    }

    /** the page's context, or null for a component of no page */
    public Context getContext() {
        return mInstance == null ? null : mInstance.getContext();
    }

    /** makes the view that hosts the component; none by default */
    protected T initComponentHostView(Context context) {
        return null;
    }

    public T getHostView() {
        if (mHost == null && getContext() != null) {
            mHost = initComponentHostView(getContext());
        }
        return mHost;
    }
}
