/*
 * Maps the SliderStatus node name to a new WVStatusView. The view is built from the node and the
 * render engine, with nothing else set.
 */
package android.taobao.windvane.wvc.viewmanager;

import android.content.Context;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.view.slider.WVStatusView;

/**
 * Manager for the "SliderStatus" node of a slider template: the page dots.
 */
class WVStatusViewManager extends WVCViewManager<WVStatusView> {
    @Override
    public String getName() {
        // The node name this manager serves, given as a literal.
        return "SliderStatus";
    }

    @Override
    public WVStatusView createViewInstance(Context context, WVCCSSNode node, WVCRenderEngine renderEngine) {
        // A new view on every call; the node and engine go straight to its constructor.
        return new WVStatusView(context, node, renderEngine);
    }
}
