/*
 * Maps the Slider node name to a new WVCSliderView. The view is built from the node and the render
 * engine, with nothing else set.
 */
package android.taobao.windvane.wvc.viewmanager;

import android.content.Context;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.view.slider.WVCSliderView;

/**
 * Manager for "Slider" nodes. The pages come from the slider's own adapter.
 */
class WVCSliderViewManager extends WVCViewManager<WVCSliderView> {
    @Override
    public String getName() {
        // The node name this manager serves, given as a literal.
        return "Slider";
    }

    @Override
    public WVCSliderView createViewInstance(Context context, WVCCSSNode node, WVCRenderEngine renderEngine) {
        // A new view on every call, with no further setup.
        return new WVCSliderView(context, node, renderEngine);
    }
}
