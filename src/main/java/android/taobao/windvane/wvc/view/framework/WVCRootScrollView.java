/*
 * A scroll view wrapping the root view that broadcasts its vertical position to two listener sets.
 * Scroll-change listeners are called in registration order. Visible-rect listeners are keyed by
 * view and each gets its view's visible rect in this view's coordinates. Each change is filtered
 * against the last delivered positions before anyone is notified. Touch dispatch skips
 * ScrollView's own handling and sends events straight to child 0, shifted by the scroll offset, so
 * scrolling happens through calls such as smoothScrollBy and fling from WVCContainer.
 */
package android.taobao.windvane.wvc.view.framework;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.view.scroll.WVCOnScrollChangedListener;
import android.taobao.windvane.wvc.view.scroll.WVCOnVisibleRectChangedListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class WVCRootScrollView extends ScrollView {


    private String TAG = "WVCRootScrollView";

    WVCRootView rootView;

    /**
     * A list, so registering a listener twice makes it fire twice, and each remove call drops one
     * occurrence.
     */
    private List<WVCOnScrollChangedListener> scrollListeners = new LinkedList<WVCOnScrollChangedListener>();

    /**
     * Keyed by view, so each view holds one listener, and registering again replaces it.
     */
    private Map<View, WVCOnVisibleRectChangedListener> visibleRectChangedListeners
            = new HashMap<View, WVCOnVisibleRectChangedListener>();

    public WVCRootScrollView(Context context, WVCRootView rootView) {
        super(context);
        this.rootView = rootView;
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
    }

    public void removeScrollListener(WVCOnScrollChangedListener listener) {
        scrollListeners.remove(listener);
        if(TaoLog.getLogStatus()){
            TaoLog.d("WVCOnScrollChangedListener","removeScrollListener:"+listener);
        }
    }


    public void registerListener(WVCOnScrollChangedListener onScrollChangeListener) {
        scrollListeners.add(onScrollChangeListener);
        if(TaoLog.getLogStatus()){
            TaoLog.d("WVCOnScrollChangedListener","registerListener:"+onScrollChangeListener);
        }
    }

    public WVCRootView getWVCRootView() {
        return rootView;
    }


    public void registerListener(View view, WVCOnVisibleRectChangedListener listener) {
        visibleRectChangedListeners.put(view, listener);
    }

    public void removeListener(View view) {
        visibleRectChangedListeners.remove(view);
    }

    /**
     * The last delivered oldt and t. They start at -1 so the first change always passes the
     * filter.
     */
    private int lastY = -1, y = -1;

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if(TaoLog.getLogStatus()){
            TaoLog.d("WVCOnScrollChangedListener", "size:" + scrollListeners.size());
        }
        super.onScrollChanged(l, t, oldl, oldt);
        // Delivery happens only when both oldt and t differ from the last delivered pair. After
        // delivering oldt 100 and t 150, a call with oldt 100 is skipped whatever its t.
        if (lastY != oldt && y != t) {
            lastY = oldt;
            y = t;
            for (WVCOnScrollChangedListener listener : scrollListeners) {
                if (listener != null) {
                    listener.onScrollChanged(this, l, t, oldl, oldt);
                }
            }

            for (Map.Entry<View, WVCOnVisibleRectChangedListener> entry : visibleRectChangedListeners.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // The viewport is recomputed for each entry in the global coordinates that
                    // getVisibleRect subtracts.
                    Rect globalVisibleRect = getViewport();
                    Rect visibleRect = getVisibleRect(entry.getKey(), globalVisibleRect);
                    // The rect is null when the view is not visible at all, and its listener is
                    // skipped.
                    if (visibleRect != null) {
                        entry.getValue().onVisibleRectChanged(visibleRect,globalVisibleRect.height(),globalVisibleRect.width(),l-oldl,t-oldt);
                    }
                }
            }
        }
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flag = super.onInterceptTouchEvent(ev);

        TaoLog.d(TAG, "zsh onInterceptTouchEventflag=" + flag + "  " + ev.getActionMasked());
        return flag;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = super.onTouchEvent(ev);
        TaoLog.d(TAG, "zsh onTouchEventflag=" + flag + "  " + ev.getActionMasked());
        return flag;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Child 0 must be a WVCRootView, or the cast fails.
        WVCRootView rootView = (WVCRootView) getChildAt(0);
        // Moves the touch into content coordinates: with scrollY 300, a touch at y 100 reaches the
        // root view at y 400. The following offset undoes this so the caller's event is left
        // unchanged.
        ev.offsetLocation(getScrollX(), getScrollY());
        boolean flag = rootView.dispatchTouchEvent(ev);
        ev.offsetLocation(-getScrollX(), -getScrollY());
        TaoLog.d(TAG, "zsh onTouchEventflag=" + flag + "  " + ev.getActionMasked());
        return flag;
    }

    private Rect getViewport() {
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        return rect;
    }

    private Rect getVisibleRect(View view, Rect crect) {
        Rect rect = new Rect();
        if (view.getGlobalVisibleRect(rect)) {
            //viewport offset to rect
            rect.offset(-crect.left, -crect.top);
        } else {
            rect = null;
        }
        return rect;
    }


    public boolean canScroll() {
        boolean flag = false;
        // True when the child's height plus this view's vertical padding exceeds this view's height: a child
        // of 1200 in an 800-high view gives true. With no child it is false.
        View childView = this.getChildAt(0);
        if (childView != null) {
            int childHeight = childView.getHeight();
            if (this.getHeight() < childHeight + this.getPaddingTop() + this.getPaddingBottom()) {
                flag = true;
            }
        }
        return flag;
    }

}
