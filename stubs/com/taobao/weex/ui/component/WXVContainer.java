/*
 * Stand-in for the Weex SDK's container component (com.taobao.weex.ui.component.WXVContainer): a
 * component of a page with its parent, its data, and the layout hook the layout engine measures it
 * through.
 */
package com.taobao.weex.ui.component;

import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.layout.ContentBoxMeasurement;
import com.taobao.weex.ui.action.BasicComponentData;

public class WXVContainer<T extends ViewGroup> extends WXComponent<T> {
    private final WXVContainer parent;
    private final BasicComponentData basicComponentData;
    private ContentBoxMeasurement contentBoxMeasurement;

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance);
        this.parent = parent;
        this.basicComponentData = basicComponentData;
    }

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this(instance, parent, false, basicComponentData);
    }

    public void setContentBoxMeasurement(ContentBoxMeasurement contentBoxMeasurement) {
        this.contentBoxMeasurement = contentBoxMeasurement;
    }

    /** The view its child components' views are added to: the host view, unless a container says otherwise. */
    public ViewGroup getRealView() {
        return getHostView();
    }

    /** Its child components; the page's renderer adds them, and none runs here. */
    public int getChildCount() {
        return 0;
    }

    public WXComponent getChild(int index) {
        return null;
    }
}
