/*
 * Manages the root container under the name "Root". The container holds a view built for a given
 * node, and the root has no node of its own. createViewHierarchy builds that node's view and
 * subtree with the node's own manager, applies style and data, runs CSS layout, and adds the view
 * at the root node's x and y. The other passes find the node's view in the root by its node id and
 * delegate to that node's manager. Layout also reports each direct child's margins and size to it,
 * and it moves tab bars to the front.
 */
package android.taobao.windvane.wvc.viewmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.view.IWVCView;
import android.taobao.windvane.wvc.view.framework.WVCRootView;
import android.taobao.windvane.wvc.view.tablebar.WVCTableBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

public class WVCRootViewManager extends WVCFrameLayoutManager<WVCRootView> {
    @Override
    public String getName() {
        return "Root";
    }

    @Override
    public WVCRootView createViewInstance(Context context, WVCCSSNode node, WVCRenderEngine renderEngine) {
        return new WVCRootView(context, renderEngine);
    }


    /**
     * 根节点处理子节点方法，需要做稍微的特殊处理
     */
    @Override
    public void createViewHierarchy(WVCRootView view, WVCCSSNode node, WVCRenderEngine renderEngine) {
        WVCInstanceManager rootViewManager = WVCInstanceManager.getInstance();
        // The node here is the content node, not the root, so its own name selects the manager.
        WVCViewManager manager = rootViewManager.getViewManagerByName(node.getName());
        View child = manager.createViewInstance(view.getContext(), node, renderEngine);

        //递归
        if (manager instanceof WVCViewGroupManager) {
            ((WVCViewGroupManager) manager).createViewHierarchy((ViewGroup) child, node, renderEngine);
        }
        // Style and data are applied before onCSSLayout because binding can write measured sizes
        // into the node, as the text manager does. layoutChildView then reads the layout values
        // that onCSSLayout computes.
        manager.applyStyle(child, node);
        manager.bindData(child, node);
        node.onCSSLayout();
        layoutChildView(child, node);
        // The params set by layoutChildView are copied, and the margins are then replaced with the
        // root node's x and y instead of the node's own layout position.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(child.getLayoutParams());
        layoutParams.topMargin = (int) node.getRootNode().y;
        layoutParams.leftMargin = (int) node.getRootNode().x;

        //子view
        view.addView(child, layoutParams);
        ((IWVCView) child).setNode(node);
    }

    /**
     * The node's view is found by its node id instead of by child index.
     */
    @Override
    public void bindData(final WVCRootView view, final WVCCSSNode node) {
        WVCInstanceManager rootViewManager = WVCInstanceManager.getInstance();
        WVCViewManager viewManagerManager = rootViewManager.getViewManagerByName(node.getName());
        viewManagerManager.bindData(view.getView(node.getNodeId()), node);
    }

    @Override
    public void applyStyle(final WVCRootView view, final WVCCSSNode node) {
        WVCInstanceManager rootViewManager = WVCInstanceManager.getInstance();
        WVCViewManager viewManagerManager = rootViewManager.getViewManagerByName(node.getName());
        viewManagerManager.applyStyle(view.getView(node.getNodeId()), node);
    }

    @Override
    public void layout(final WVCRootView view, final WVCCSSNode node) {
        WVCInstanceManager rootViewManager = WVCInstanceManager.getInstance();
        WVCViewManager viewManagerManager = rootViewManager.getViewManagerByName(node.getName());

        // The content view's subtree is laid out by its own group manager before any sizes are
        // reported below.
        if (viewManagerManager instanceof WVCViewGroupManager) {
            ((WVCViewGroupManager) viewManagerManager).layout(((ViewGroup) view.getView(node.getNodeId())), node);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < view.getChildCount(); i++) {
                View child = view.getChildAt(i);
                // This cast requires every direct child to carry margin params, which
                // layoutChildView and createViewHierarchy provide.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

                if (child instanceof IWVCView) {
                    ((IWVCView) child).onLayoutEvent(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.width, layoutParams.height, layoutParams.width, layoutParams.height);

                }
            }
        }

        if (view instanceof ViewGroup) {
            // Here n counts the remaining visits, and i advances only past non-tab-bar children,
            // because bringToFront moves a tab bar to the end and shifts the next child into slot
            // i. For example, [A, Tab, B] is visited as A (i becomes 1), then Tab (giving [A, B,
            // Tab], i stays 1), then B, so tab bars end up last and the others keep their order.
            for (int i = 0, n = view.getChildCount(); n > 0; n--) {
                if (view.getChildAt(i) instanceof WVCTableBar) {
                    //更换tabbar的位置 防止掩盖
                    view.getChildAt(i).bringToFront();
                } else {
                    i++;
                }


            }
        }


    }

    @Override
    public void registerEventListener(WVCRootView view, WVCCSSNode node, Map<String, WVMotionEvent> eventMap) {
        WVCInstanceManager rootViewManager = WVCInstanceManager.getInstance();
        //以node的name为key，拿到viewManager
        WVCViewManager manager = rootViewManager.getViewManagerByName(node.getName());
        manager.registerEventListener(view.getView(node.getNodeId()), node, eventMap);
    }

    @Override
    public void setNode(final WVCRootView view, final WVCCSSNode node) {
        WVCInstanceManager rootViewManager = WVCInstanceManager.getInstance();
        WVCViewManager manager = rootViewManager.getViewManagerByName(node.getName());
        manager.setNode(view.getView(node.getNodeId()), node);
    }

    @Override
    public WVCCSSNode getNode(WVCRootView wvcRootView) {
        // The root has no node, so any call to getNode throws.
        throw new UnsupportedOperationException("RootView don't have corresponding node");
    }

    private static class HeightHandler extends Handler {
        public static final int ON_LAYOUT = 102;
        public static final int PAGE_FINISH = 101;
        private boolean pageFinish = false;
        private boolean onLayout = false;
        private WVCRootView view;

        public HeightHandler(WVCRootView view) {
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            // The two message codes each set their own flag, and handle checks whether both have
            // been seen. Other codes go to the default Handler.
            switch (msg.what) {
                case PAGE_FINISH:
                    pageFinish = true;
                    handle();
                    break;
                case ON_LAYOUT:
                    onLayout = true;
                    handle();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

        private void handle() {
            if (pageFinish && onLayout) {
            }
        }
    }
}
