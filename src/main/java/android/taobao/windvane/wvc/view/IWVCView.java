package android.taobao.windvane.wvc.view;

import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;

/**
 * A view rendered from one wvc node.
 */
public interface IWVCView {
    WVCCSSNode getNode();

    void setNode(WVCCSSNode node);

    /**
     * Called when the data or DOM of the page changed; returns true when the view took the change.
     */
    boolean notifyViewDomDataHasChange(WVCRootNode rootNode);

    void destroy(int animDirection);

    void onLayoutEvent(int x, int y, int width, int height, int contentWidth, int contentHeight);
}
