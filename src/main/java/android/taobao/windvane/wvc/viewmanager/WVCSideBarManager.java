/*
 * Creates the view for SideBar nodes. It builds a WVCSideBar from the node and render engine and
 * turns off child clipping on it. Everything else comes from WVCFrameLayoutManager.
 */
package android.taobao.windvane.wvc.viewmanager;

import android.content.Context;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.view.sideBar.WVCSideBar;

/**
 * Manager for "SideBar" nodes: a view container that slides in and out.
 */
class WVCSideBarManager extends WVCFrameLayoutManager<WVCSideBar> {
    @Override
    public String getName() {
        // The node name this manager serves, given as a literal.
        return "SideBar";
    }

    @Override
    public WVCSideBar createViewInstance(Context context, WVCCSSNode node, WVCRenderEngine renderEngine) {
        // A new view on every call; the node and engine go straight to its constructor.
        WVCSideBar sideBar = new WVCSideBar(context, node, renderEngine);
        // Child views may draw outside the sidebar's own bounds instead of being clipped to them.
        sideBar.setClipChildren(false);
        return sideBar;
    }
}
