/*
 * Builds a tree of nested Android views from a CSS node tree, then walks those views again to
 * apply style, bind data, attach nodes, lay out and register events. createViewHierarchy looks up
 * the manager for each child by the child node's name, builds the child's view, builds its subtree
 * when that manager is a group manager, and appends the child in node order. Every later pass goes
 * through processChild, which pairs view child i with node child i, so the two child lists must
 * keep the same order and count. Most passes handle the children before calling the superclass for
 * the group itself, but layout never calls the superclass.
 */
package android.taobao.windvane.wvc.viewmanager;

import android.content.Context;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.view.WVCFrameLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

class WVCFrameLayoutManager<T extends WVCFrameLayout> extends WVCViewGroupManager<T> {

    @Override
    public T createViewInstance(Context context, WVCCSSNode node, WVCRenderEngine renderEngine) {
        // Clip-children is turned off so children positioned by margins can draw outside this
        // frame's bounds, and focus is disabled so the frame never takes key focus.
        WVCFrameLayout wvcFrameLayout = new WVCFrameLayout(context, node, renderEngine);

        wvcFrameLayout.setClipChildren(false);
        wvcFrameLayout.setFocusable(false);
        wvcFrameLayout.setFocusableInTouchMode(false);
        // This is an unchecked cast to T, so a subclass whose T is a different view type must
        // override this method, as the root manager does.
        return (T) wvcFrameLayout;
    }

    @Override
    public String getName() {
        return "View";
    }

    /**
     * 处理子view转换和加入父布局的工作
     */
    @Override
    public void createViewHierarchy(final WVCFrameLayout view, final WVCCSSNode node, WVCRenderEngine renderEngine) {

        WVCInstanceManager rootViewManager = WVCInstanceManager.getInstance();
        for (int i = 0; i < node.getChildCount(); i++) {
            final WVCCSSNode childNode = node.getChildAt(i);
            // A child name with no registered manager yields null here.
            WVCViewManager manager = rootViewManager.getViewManagerByName(childNode.getName());
            //递归
            View childView = manager.createViewInstance(view.getContext(), childNode, renderEngine);
            // Only group managers get their subtree built, so leaf views stop the recursion at
            // this point.
            if (manager instanceof WVCViewGroupManager) {
                ((WVCViewGroupManager) manager).createViewHierarchy((ViewGroup) childView, childNode, renderEngine);
            }
            // The child is appended only after its own subtree is complete, so view index i
            // matches node index i, which processChild depends on.
            view.addView(childView);

        }

    }

    @Override
    public void applyStyle(final T view, final WVCCSSNode node) {
        processChild(view, node, new ChildProcessor() {
            @Override
            public void processChild(WVCViewManager childManager, View childView, WVCCSSNode childNode) {
                childManager.applyStyle(childView, childNode);
            }
        });
        super.applyStyle(view, node);
    }

    @Override
    public void bindData(final T view, final WVCCSSNode node) {
        processChild(view, node, new ChildProcessor() {
            @Override
            public void processChild(WVCViewManager childManager, View childView, WVCCSSNode childNode) {
                childManager.bindData(childView, childNode);
            }
        });
        super.bindData(view, node);
    }

    @Override
    public void setNode(T view, WVCCSSNode node) {
        processChild(view, node, new ChildProcessor() {
            @Override
            public void processChild(WVCViewManager childManager, View childView, WVCCSSNode childNode) {
                childManager.setNode(childView, childNode);
            }
        });
        super.setNode(view, node);
    }

    /**
     * 约定只递归view
     */
    @Override
    public void layout(final T view, final WVCCSSNode node) {
        // Nested groups are laid out first so their own children get LayoutParams, and then the
        // child itself is positioned. This frame's params are set by its parent's pass.
        processChild(view, node, new ChildProcessor() {
            @Override
            public void processChild(WVCViewManager childManager, View childView, WVCCSSNode childNode) {
                if (childManager instanceof WVCViewGroupManager) {
                    ((WVCViewGroupManager) childManager).layout(((ViewGroup) childView), childNode);
                }
                layoutChildView(childView, childNode);
            }
        });


    }

    @Override
    public void registerEventListener(final T view, final WVCCSSNode node, final Map<String, WVMotionEvent> eventMap) {
        processChild(view, node, new ChildProcessor() {
            @Override
            public void processChild(WVCViewManager childManager, View childView, WVCCSSNode childNode) {
                childManager.registerEventListener(childView, childNode, eventMap);
            }
        });
        super.registerEventListener(view, node, eventMap);
    }

    /**
     * The loop is bounded by the view's child count and indexes the node with the same i, so the
     * view children and node children must line up one to one.
     */
    protected void processChild(final T view, final WVCCSSNode node, final ChildProcessor processor) {
        WVCInstanceManager instanceManager = WVCInstanceManager.getInstance();
        for (int i = 0; i < view.getChildCount(); i++) {
            View childView = view.getChildAt(i);
            final WVCCSSNode childNode = node.getChildAt(i);
            WVCViewManager childManager = instanceManager.getViewManagerByName(childNode.getName());
            processor.processChild(childManager, childView, childNode);
        }
    }

    /**
     * The float layout values are truncated to int. For example, a width of 120.7 becomes 120 and
     * an x of 10.9 becomes 10.
     */
    protected void layoutChildView(View childView, WVCCSSNode cssNode) {
        int height = (int) cssNode.getLayoutHeight();
        int width = (int) cssNode.getLayoutWidth();
        int x = (int) cssNode.getLayoutX();
        int y = (int) cssNode.getLayoutY();

        // Any size below 1, which truncates to 0, falls back to WRAP_CONTENT so the view measures
        // itself instead of collapsing.
        if (width == 0) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (height == 0) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        // The position is expressed as left and top margins inside the FrameLayout, and the right
        // and bottom margins stay 0.
        layoutParams.setMargins(x, y, 0, 0);
        childView.setLayoutParams(layoutParams);
    }


    /**
     * This is the per-child callback that lets each pass share the same index-pairing loop in
     * processChild.
     */
    private interface ChildProcessor {
        public void processChild(WVCViewManager childManager, View childView, WVCCSSNode childNode);
    }
}
