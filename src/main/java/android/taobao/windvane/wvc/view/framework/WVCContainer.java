/*
 * A frame layout over a web view and a root scroll view that ties their scrolling together. Each
 * touch goes first to a GestureDetector. Mostly vertical scrolls move the scroll view and resize
 * an appended view, and mostly vertical flings fling it, unless the list-view flag is set or the
 * gesture is mostly horizontal. When the detector does not consume an event, a saved copy of the
 * pointer's ACTION_DOWN is replayed to the children before the current event, so they see a
 * complete gesture. The scroll view's listener turns each scroll change into web view scrolling
 * plus translation through scrollWebView.
 */
package android.taobao.windvane.wvc.view.framework;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVCWebView;
import android.taobao.windvane.wvc.view.scroll.WVCOnScrollChangedListener;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class WVCContainer extends FrameLayout {

    private GestureDetector gestureDetector;

    private IWVCWebView wvcWebView;
    private WVCRootScrollView scrollView;


    private boolean isListViewScroll = false;

    private SparseArray<MotionEvent> eventMap;

    private String TAG = "WVCContainer";

    public WVCContainer(Context context, IWVCWebView wvcWebView, WVCRootScrollView scrollView) {
        super(context);
        // Multi-touch events are not split among children, so one child receives the whole
        // gesture.
        setMotionEventSplittingEnabled(false);
        gestureDetector = new GestureDetector(context, new Listener());
        this.wvcWebView = wvcWebView;
        this.scrollView = scrollView;
        // Maps a pointer id to a copy of its ACTION_DOWN, kept until the event is replayed or
        // replaced.
        eventMap = new SparseArray();

        scrollView.registerListener(new WVCOnScrollChangedListener() {
            @Override
            public void onScrollChanged(View scrollView, int left, int top, int oldLeft, int oldTop) {
                //滑动webview
                int distanceY = (top - oldTop);
                // The web view reports how much of the step it can absorb, and the rest becomes
                // resideDy. For example, top 500 and oldTop 400 give a step of 100. If the web
                // view can take 60, the remaining 40 goes into translation.
                int canScrollBy = wvcWebView.canScrollBy(distanceY, oldTop);

                int resideDy = distanceY - canScrollBy;
                TaoLog.d(TAG, "onScrollChanged distanceY:"+distanceY + "  y:" + top + "oldy");
                scrollWebView(canScrollBy, resideDy, top);
                wvcWebView.scrollByUser(false);
            }
        });
    }




    class Listener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            TaoLog.d("GestureDetector", "onDown ");
            return true;//必须返回true，这是GestureDetector能继续工作的必要条件
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            TaoLog.d("GestureDetector", "onFling ");
            // With the list-view flag set, flings are left for the inner list to handle.
            if (isListViewScroll) {
                TaoLog.d("GestureDetector", "onFling  isListViewScroll = true");
                return false;
            } else if (Math.abs(velocityX) > Math.abs(velocityY)) {
                return false;
            } else {
                // The velocity is negated and halved. A downward finger fling at velocityY 3000
                // becomes fling(-1500).
                scrollView.fling(-(int) velocityY / 2);
                return true;
            }

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            TaoLog.d("GestureDetector", "onScroll distanceY:" + distanceY);
            if (isListViewScroll) {
                TaoLog.d("GestureDetector", "onFling  onScroll = true");
                return false;
            } else if (Math.abs(distanceX) > Math.abs(distanceY)) {
                return false;
            } else {
                boolean canScroll = false;
                // GestureDetector's distanceY is the previous position minus the current one, so
                // moving the finger up gives a positive value, and that value scrolls the content
                // down by the same amount.
                boolean canscroll = scrollView.canScrollVertically((int) distanceY);
                if (canscroll) {
                    scrollView.smoothScrollBy(0, (int) distanceY);
                    canScroll = true;
                }
                // When the root view is shorter than the web content, the child with id 9999 gets
                // the difference as its height and the root height as its top margin. A root of
                // 1200 with content of 2000 gives a height of 800 at margin 1200.
                if (scrollView.getWVCRootView().getMeasuredHeight() < wvcWebView.getContentHeight()) {
                    FrameLayout.LayoutParams layoutParams = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            (wvcWebView.getContentHeight() - scrollView.getWVCRootView().getMeasuredHeight()));
                    layoutParams.topMargin = scrollView.getWVCRootView().getMeasuredHeight();
                    View appendView = scrollView.getWVCRootView().findViewById(9999);
                    if (appendView != null) {
                       appendView.setLayoutParams(layoutParams);
                    }

                    TaoLog.d("onScroll", "setAppendView Height to Scroll: " + scrollView.getWVCRootView().getMeasuredHeight() + " " + wvcWebView.getContentHeight());
                }

                // Returns true only if the scroll view could scroll, even when the appended view
                // was resized.
                return canScroll;
            }
        }

    }


    public void setIsListViewScroll(boolean isListViewScroll) {
        this.isListViewScroll = isListViewScroll;
    }

    public boolean isListViewScroll() {
        return isListViewScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flag = super.onInterceptTouchEvent(ev);
        TaoLog.d(TAG, " onInterceptTouchEventflag=" + flag + "  " + ev.getActionMasked());
        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = super.onTouchEvent(ev);
        TaoLog.d(TAG, " onTouchEventflag=" + flag + "  " + ev.getActionMasked());
        return flag;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int actionIndex = ev.getActionIndex();
        int id = ev.getPointerId(actionIndex);

        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A copy is taken because the framework reuses the dispatched event object after this
            // call returns.
            eventMap.put(id, ev.obtain(ev));
        }

        // onDown returns true, so the detector consumes every ACTION_DOWN. Children therefore
        // never see the real down event, which is why the saved copy is replayed later.
        if (gestureDetector.onTouchEvent(ev)) {
            TaoLog.d(TAG, " dispatchTouchEventflag=true  " + ev.getActionMasked());
            return true;
        } else {

            // The saved down is replayed at most once per pointer id. It is then recycled and
            // removed, so later events in the same gesture go straight through.
            MotionEvent motionEvent = eventMap.get(id);
            if (motionEvent != null) {
                //nothing move
                super.dispatchTouchEvent(motionEvent);
                motionEvent.recycle();
                eventMap.remove(id);
            }
            boolean flag = super.dispatchTouchEvent(ev);
            TaoLog.d(TAG, " dispatchTouchEventflag=" + flag + "  " + ev.getActionMasked());
            return flag;
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void scrollWebView(int canScrollBy, int resideDy, int top){
        View coreWebView = wvcWebView.getCoreWebView();
        // At the top, scroll and translation are both reset, so any accumulated offset cannot
        // leave the web view misaligned.
        if (top == 0) {
            //到顶部
            coreWebView.scrollTo(0, 0);
            coreWebView.setTranslationY(0);
        } else {
            coreWebView.scrollBy(0, canScrollBy);
            if (resideDy != 0) {
                // Whatever the web view could not scroll is applied as a shift. A translation of 0
                // with resideDy 40 becomes -40.
                int dy = (int) (coreWebView.getTranslationY() - resideDy);
                coreWebView.setTranslationY(dy);
            }
        }
    }

}
