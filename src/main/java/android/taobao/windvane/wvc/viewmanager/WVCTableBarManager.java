/*
 * Creates the tab bar view for its node. The manager's name is read from WVCTableBarNode.TAG, so
 * the parser's node class and this manager share one constant.
 */
package android.taobao.windvane.wvc.viewmanager;

import android.content.Context;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.node.WVCTableBarNode;
import android.taobao.windvane.wvc.view.tablebar.WVCTableBar;

/**
 * Manager for "TabBar" nodes. The bar builds its item views itself.
 */
class WVCTableBarManager extends WVCViewManager<WVCTableBar> {
    @Override
    public String getName() {
        // The name comes from the node class's constant rather than a literal, so renaming the tag
        // there renames it here too.
        return WVCTableBarNode.TAG;
    }

    @Override
    public WVCTableBar createViewInstance(Context context, WVCCSSNode node, WVCRenderEngine renderEngine) {
        // A new view on every call; the node and engine go straight to its constructor.
        return new WVCTableBar(context, node, renderEngine);
    }
}
