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
    private BasicComponentData mBasicComponentData;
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
        mBasicComponentData = basicComponentData;
    }

    /** a component of a page under its parent container, of the given type (the SDK's int form) */
    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    /** a component of a page whose view may be made later (lazy) */
    public WXComponent(WXSDKInstance instance, WXVContainer parent, String type, boolean lazy, BasicComponentData basicComponentData) {
        this(instance);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        this(instance);
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    /** the id of the page that the component is on, or null for a component of no page */
    public String getInstanceId() {
        return mInstance == null ? null : mInstance.getInstanceId();
    }

    /** the id by which the page names the component, from its data */
    public String getRef() {
        return mBasicComponentData == null ? null : mBasicComponentData.getRef();
    }

    /** the component's view has just been made */
    protected void onHostViewInitialized(T host) {
    }

    /** the page's new values of the component's properties; the page's renderer applies them, none runs here */
    public void updateProperties(java.util.Map<String, Object> props) {
    }

    /** the page's data bound to the component's view; the page's renderer calls it, none runs here */
    public void bindData(WXComponent component) {
    }

    /** Fires an event of the component to the page's script; no page runs here, so nothing receives it. */
    public void fireEvent(String type, java.util.Map<String, Object> params) {
    }

    /** the component's view, once made (the SDK's older name of getHostView) */
    public T getView() {
        return mHost;
    }

    /** The page drops the component: its view goes. */
    public void destroy() {
        mHost = null;
    }

    /** the page's context, or null for a component of no page */
    public Context getContext() {
        return mInstance == null ? null : mInstance.getContext();
    }

    /** makes the view that hosts the component; none by default */
    protected T initComponentHostView(Context context) {
        return null;
    }

    /** The component's laid-out height in px: its view's, as no layout engine runs here. */
    public float getLayoutHeight() {
        return mHost == null ? 0 : mHost.getHeight();
    }

    public T getHostView() {
        if (mHost == null && getContext() != null) {
            mHost = initComponentHostView(getContext());
            if (mHost != null) {
                onHostViewInitialized(mHost);
            }
        }
        return mHost;
    }
}
