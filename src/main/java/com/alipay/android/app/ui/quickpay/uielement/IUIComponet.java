/*
 * Sets out the contract for container elements whose view is a ViewGroup. On top of what every
 * element provides, it adds layout, background and marquee queries, plus a way to attach child
 * elements.
 */
package com.alipay.android.app.ui.quickpay.uielement;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * UIComponet元素接口
 * 
 */
public abstract class IUIComponet extends IUIElement<ViewGroup> {
    public abstract String getComponentHeight();

    public abstract String getContentType();

    public abstract Object getBackground();

    public abstract List<View> getScreenMarqueeList();

    public abstract List<View> getFloatMarqueeList();

    public abstract void addChildElement(IUIElement<? extends View> child);
}
