/*
 * A text view tied to a CSS node. Beyond holding that node, its only behaviour is firing an
 * "onlayout" event carrying the node id and the laid-out frame. The node arrives through setNode,
 * not the constructor, and destroy clears it again.
 */
package android.taobao.windvane.wvc.view;

import android.content.Context;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;
import android.widget.TextView;

public class WVCTextView extends TextView implements IWVCView {

    private WVCCSSNode wvccssNode;

    public WVCTextView(Context context, WVCRenderEngine wvcrenderEngine) {
        super(context);
    }


    @Override
    public boolean notifyViewDomDataHasChange(WVCRootNode rootNode) {
        return false;
    }

    @Override
    public WVCCSSNode getNode() {
        return wvccssNode;
    }

    @Override
    public void setNode(WVCCSSNode node) {
        wvccssNode = node;
    }

    @Override
    public void destroy(int animDirection) {
        wvccssNode = null;
    }

    @Override
    public void onLayoutEvent(int x, int y, int width, int height, int contentWidth, int contentHeight) {
        WVMotionEvent wvMotionEvent = new WVMotionEvent("onlayout");
        // getNode() must be non-null here. setNode has to run before the first layout pass, and no
        // layout event may follow destroy.
        wvMotionEvent.id = getNode().getNodeId();
        wvMotionEvent.fireOnLayoutEvent(x,y,width, height, contentWidth, contentHeight);
    }
}
