/*
 * A frame layout bound to one CSS layout node. It reports its frame and content size to the event
 * layer as an "onlayout" event tagged with that node's id. The node is given at construction and
 * can be swapped with setNode. destroy clears the node, after which no layout event can be built.
 */
package android.taobao.windvane.wvc.view;

import android.content.Context;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;
import android.widget.FrameLayout;

public class WVCFrameLayout extends FrameLayout implements IWVCView{

    private Context mContext;

    private WVCRenderEngine mRenderEngine;

    protected WVCCSSNode mWVCCSSNode;

    public WVCFrameLayout(Context context, WVCCSSNode parent, WVCRenderEngine wvcRenderEngine) {
        super(context);
        this.mContext = context;
        this.mRenderEngine = wvcRenderEngine;
        mWVCCSSNode = parent;
    }


    @Override
    public boolean notifyViewDomDataHasChange(WVCRootNode rootNode) {
        // Returns false: this container does not react to changes in the DOM data.
        return false;
    }

    @Override
    public WVCCSSNode getNode() {
        return mWVCCSSNode;
    }

    @Override
    public void setNode(WVCCSSNode node) {
        this.mWVCCSSNode = node;
    }

    @Override
    public void destroy(int animDirection) {
        if (TaoLog.getLogStatus()){
            TaoLog.d("WVCFrameLayout","destroy");
        }
        mWVCCSSNode = null;
    }

    @Override
    public void onLayoutEvent(int x, int y, int width, int height, int contentWidth, int contentHeight) {
        WVMotionEvent wvMotionEvent = new WVMotionEvent("onlayout");
        // Needs a node to be set. destroy nulls mWVCCSSNode, so this line relies on layout
        // callbacks not arriving after destroy.
        wvMotionEvent.id = mWVCCSSNode.getNodeId();
        wvMotionEvent.fireOnLayoutEvent(x,y,width, height, contentWidth, contentHeight);
    }
}
