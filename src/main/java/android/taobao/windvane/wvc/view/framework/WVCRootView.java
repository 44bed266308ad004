/*
 * Hosts the top-level views produced by the render engine as a frame layout that has no layout
 * node of its own. Children are found by their node id, and teardown walks each view tree
 * depth-first: descendants get destroy before their parent, while table bars whose root node the
 * engine refuses to destroy are spared. A down event is routed only when a visible child other
 * than the scroll-append view lies under the touch point, so touches on empty space fall through.
 * Table bars are moved above every other child whenever a view is added.
 */
package android.taobao.windvane.wvc.view.framework;

import android.content.Context;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;
import android.taobao.windvane.wvc.view.IWVCView;
import android.taobao.windvane.wvc.view.WVCFrameLayout;
import android.taobao.windvane.wvc.view.tablebar.WVCTableBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class WVCRootView extends WVCFrameLayout implements IWVCView {
    public static final String TAG = "WVCRootView";

    /**
     * Children carrying this id are skipped during hit-testing, so a down event over them alone is
     * not consumed here.
     */
    public static final int SCROLL_APPEND_VIEW = 9999;

    public WVCRootView(Context context, WVCRenderEngine wvcRenderEngine) {
        super(context, null, wvcRenderEngine);
        TaoLog.d(TAG, "WVCRootView create");
        setContentDescription("WVCRootView");

    }

    @Override
    public WVCCSSNode getNode() {
        throw new UnsupportedOperationException("RootView don't have corresponding node");
    }

    @Override
    public void setNode(WVCCSSNode wvccssNode) {
        throw new UnsupportedOperationException("RootView don't have corresponding node");
    }

    @Override
    public void destroy(int animType) {
        TaoLog.d(TAG, "destroy !");
        clearWVCViews(animType);
    }

    @Override
    public void onLayoutEvent(int top, int left, int right, int bottom, int realWidth, int realHeight) {
    }

    /**
     * 销毁并移除WVCView
     * @param nodeId
     * @param animType
     * @return true 表示view在层级结构中被移除，false 表示没有找到对应的view
     */
    public boolean removeWVCByNodeId(final String nodeId, int animType) {
        // Only direct children are searched. On a match the subtree is destroyed first, then the
        // view itself, then it is detached and the engine's scroll view is reset to its origin.
        boolean remove = true;
        View waitDestroyView = getView(nodeId);
        if (waitDestroyView != null && (waitDestroyView instanceof IWVCView)) {
            destroyChildViews(waitDestroyView, animType);
            ((IWVCView) waitDestroyView).destroy(animType);
            removeView(waitDestroyView);
            WVCRenderEngine.getInstance().getScrollView().scrollTo(0,0);
        } else {
            remove = false;
        }
        return remove;
    }

    private void clearWVCViews(int animType) {
        // Descendant views are destroyed while still attached, then the engine's nodes are
        // dropped, and only then are all children removed from this layout.
        destroyChildViews(WVCRootView.this, animType);
        WVCRenderEngine.getInstance().removeAllNode();
        removeView(null, true);
    }

    /**
     * Recurses depth-first, so a nested child's own children get destroy before it does. A table
     * bar rejected by canDestroy is skipped with its whole subtree left untouched. The view passed
     * in is not destroyed here; callers do that themselves.
     */
    public void destroyChildViews(View view, int animType) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View childrenView = ((ViewGroup) view).getChildAt(i);
                if (childrenView instanceof WVCTableBar) {
                    WVCRootNode rootNode = ((WVCTableBar) childrenView).getNode().getRootNode();
                    if (!WVCRenderEngine.getInstance().canDestroy(rootNode)) {
                        TaoLog.d(TAG, "WVCTableBar not destroy!");
                        continue;
                    }
                }

                if (childrenView instanceof ViewGroup) { // 如果还是ViewGroup则继续调用销毁。
                    destroyChildViews(childrenView, animType);
                }
                if (childrenView instanceof IWVCView) {
                    ((IWVCView) childrenView).destroy(animType);
                }
            }
        }
    }

    private void removeView(View view, boolean removeAllView) {
        TaoLog.d(TAG, "WVCRootView destroy");
        if (removeAllView) {
            this.removeAllViews();
        } else {
            removeView(view);
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        TaoLog.d(TAG, "zsh dispatchTouchEvent" + ev.getActionMasked());
        boolean handled = false;
        int action = ev.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_POINTER_DOWN) {
            return super.dispatchTouchEvent(ev);
        }
        // With a custom drawing order, i is mapped through getChildDrawingOrder, so the search
        // still starts at the child drawn last, which is the topmost one.
        boolean customOrder = isChildrenDrawingOrderEnabled();
        // 从最上层的子view开始查找触摸点所在的view
        for (int count = getChildCount(), i = count - 1, j; i >= 0; i--) {

            if (customOrder) {
                j = getChildDrawingOrder(count, i);
            } else {
                j = i;
            }
            float x = ev.getX(ev.getActionIndex());
            float y = ev.getY(ev.getActionIndex());
            View child = getChildAt(j);
            if (!canViewReceivePointerEvents(child) || !isTransformedTouchPointInView(child, x, y)
                    || child.getId() == SCROLL_APPEND_VIEW) {
                continue;
            }
            /**
             * 发现一个在区间的view，交给父类进行分发
             */
            handled = super.dispatchTouchEvent(ev);
            break;

        }
        // Stays false when no eligible child is under the point, so the down is not consumed and
        // the gesture can reach views behind this one.
        return handled;
    }

    public View getView(String viewID) {
        int childCount = getChildCount();
        View targetView = null;
        for (int i = 0; i < childCount; i++) {
            View sub = getChildAt(i);
            if (sub instanceof IWVCView) {
                if (((IWVCView)sub).getNode().getNodeId().equals(viewID)) {
                    targetView = sub;
                    break;
                }
            }
        }
        return targetView;
    }

    private boolean canViewReceivePointerEvents(View child) {
        return child.getVisibility() == VISIBLE || child.getAnimation() != null;
    }

    private boolean isTransformedTouchPointInView(View child, float x, float y) {
        // Moves the touch point into the child's coordinates using only this view's scroll and the
        // child's left and top; child translation or scale is not applied.
        final float localX = x + getScrollX() - child.getLeft();
        final float localY = y + getScrollY() - child.getTop();
        return pointInView(child, localX, localY);
    }

    private boolean pointInView(View child, float localX, float localY) {
        // Bounds are half-open. For a child at left 10 with width 100 and no scroll, x 10 maps to
        // localX 0 and hits, while x 110 maps to 100 and misses.
        return localX >= 0 && localX < (child.getRight() - child.getLeft())
                && localY >= 0 && localY < (child.getBottom() - child.getTop());
    }

    @Override
    public boolean notifyViewDomDataHasChange(WVCRootNode rootNode) {
        return false;
    }

    @Override
    public void addView (View child ,int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        int count = getChildCount();
        // i advances only past non-table-bar views, because bringToFront moves a table bar to the
        // end and shifts the next view into slot i; n just counts the visits. For [A, T, B], A
        // stays and i becomes 1. T moves to the end, giving [A, B, T]. B is then at 1 and i
        // becomes 2. Table bars end up last, in their original order.
        for (int i = 0, n = 0; n < count; n++) {
            View view = getChildAt(i);
            if (view instanceof WVCTableBar) {
                view.bringToFront();
            } else {
                i++;
            }
        }
    }
}
