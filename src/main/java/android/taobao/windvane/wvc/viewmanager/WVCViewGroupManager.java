package android.taobao.windvane.wvc.viewmanager;

import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.view.ViewGroup;

/**
 * Manager of a view that holds the views of its node's children.
 */
public abstract class WVCViewGroupManager<T extends ViewGroup & android.taobao.windvane.wvc.view.IWVCView> extends WVCViewManager<T> {

    /**
     * Builds the child views of node into view.
     */
    public abstract void createViewHierarchy(T view, WVCCSSNode node, WVCRenderEngine renderEngine);

    /**
     * Gives the child views the boxes that the CSS layout computed.
     */
    public abstract void layout(T view, WVCCSSNode node);
}
