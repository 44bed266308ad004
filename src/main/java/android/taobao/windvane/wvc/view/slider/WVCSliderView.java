/*
 * Auto-playing carousel built from a slider node. A ViewPager shows the items through
 * WVSliderAdapter, which reports Integer.MAX_VALUE pages and maps each position to an item by
 * modulo; a status view is built from the node's status template. The constructor reads the loop,
 * play and interval attributes and starts the pager at a mid-range position that maps to item 0.
 * It then starts a SliderViewTimer on the WindVane thread pool, which moves forward one page per
 * interval only when loop and play are both true. Selecting a page updates the status view's tag
 * and fires an event with the item index. destroy stops the timer and detaches the adapter and
 * listener.
 */
package android.taobao.windvane.wvc.view.slider;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.taobao.windvane.thread.WVThreadPool;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.WVThreadUtil;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;
import android.taobao.windvane.wvc.parse.node.WVSliderNode;
import android.taobao.windvane.wvc.view.IWVCView;
import android.taobao.windvane.wvc.viewmanager.WVCInstanceManager;
import android.taobao.windvane.wvc.viewmanager.WVCViewGroupManager;
import android.taobao.windvane.wvc.viewmanager.WVCViewManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.Map;

public class WVCSliderView extends FrameLayout implements ViewPager.OnPageChangeListener, IWVCView {
    private static String TAG = "WVCSliderView";
    /**
     * Stays null when the node is not a WVSliderNode; getItemsCount then returns 0.
     */
    WVSliderNode SliderNode;
    private boolean loop = true; //循环播放
    private long interval = 3000; //默认3s
    private boolean play = true;
    ViewPager viewPager;
    WVStatusView statusView;
    SliderViewTimer sliderViewTimer;
    private boolean isInitStatusView = false;

    public WVCSliderView(Context context, WVCCSSNode node, WVCRenderEngine engine) {
        super(context);
        // Only slider nodes have their attributes read; other nodes keep the defaults.
        if (node != null && node instanceof WVSliderNode) {
            SliderNode = (WVSliderNode) node;
            applyAttrs(SliderNode);
        }
        viewPager = new ViewPager(context);
        node.bindWVCView(this);
        ViewGroup.LayoutParams pagerParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewPager.setLayoutParams(pagerParam);
        // With zero items, no adapter is set, because the adapter's modulo by the item count would
        // divide by zero.
        if (getItemsCount() > 0) {
            viewPager.setAdapter(new WVSliderAdapter(node, engine));
        }
        viewPager.setOnPageChangeListener(this);
        addView(viewPager);
        // Starting mid-range leaves room to swipe back a long way. Integer.MAX_VALUE / 2 is
        // 1073741823; with 4 items it is lowered by 3 to 1073741820, which maps to item 0.
        int point = Integer.MAX_VALUE / 2;
        if (getItemsCount() > 0) {
            point = point - point % getItemsCount();
        }
        viewPager.setCurrentItem(point);
        // Must run after the pager is added so the status view is stacked above it.
        initStatusView();
        // With loop or play false, the timer's run returns at once and nothing advances.
        sliderViewTimer = new SliderViewTimer(viewPager, interval, this.loop && this.play);
        WVThreadPool.getInstance().execute(sliderViewTimer);
        TaoLog.d(TAG, "WVCSliderView create");
    }

    /**
     * A value counts as true if it contains "true". interval is parsed with Long.parseLong without
     * a guard, so it must be a plain number of milliseconds.
     */
    private void applyAttrs(WVCCSSNode node) {
        Map<String, String> map = node.attrs.attrs;
        String loopString = map.get("loop");
        if (loopString != null) {
            loop = loopString.contains("true") ? true : false;
        }
        String playString = map.get("play");
        if (playString != null) {
            play = playString.contains("true") ? true : false;
        }
        String intervalString = map.get("interval");
        if (intervalString != null) {
            interval = Long.parseLong(intervalString);
        }
    }

    /**
     * 初始化第一个视图并进行预布局，按其测量大小设置传入视图的大小。
     */
    public void setLayoutParamsBaseViewPager(View view) {
        // Builds a separate view for item 0 through the same steps the adapter uses, lays it out
        // and copies its measured size into the given view. This needs at least one item and
        // LayoutParams already set on that view.
        WVCCSSNode SliderContentNode = SliderNode.getWVCSliderItemByIndex(0);
        WVCViewManager viewManager = WVCInstanceManager.getInstance().getViewManagerByName(SliderContentNode.getName());
        View childView = viewManager.createViewInstance(getContext(), SliderContentNode, null);
        if (viewManager instanceof WVCViewGroupManager) {
            ((WVCViewGroupManager) viewManager).createViewHierarchy((ViewGroup) childView, SliderContentNode, null);
        }
        viewManager.applyStyle(childView, SliderContentNode);
        viewManager.setNode(childView, SliderContentNode);
        viewManager.bindData(childView, SliderContentNode);
        SliderContentNode.onCSSLayout();
        if (viewManager instanceof WVCViewGroupManager) {
            ((WVCViewGroupManager) viewManager).layout((ViewGroup) childView, SliderContentNode);
        }
        // A spec of 0 is UNSPECIFIED with size 0 on both axes, so the child reports its natural
        // size.
        childView.measure(0, 0);
        ViewGroup.LayoutParams param = view.getLayoutParams();
        param.height = childView.getMeasuredHeight();
        param.width = childView.getMeasuredWidth();
        view.setLayoutParams(param);
    }

    private void initStatusView() {
        // The flag makes the status view get built only once.
        if (!isInitStatusView) {
            TaoLog.d(TAG, "initStatusView");
            WVCCSSNode SliderStatusNode = SliderNode.getWVCSliderTemplateStatus();
            WVCViewManager viewManager = WVCInstanceManager.getInstance().getViewManagerByName(SliderStatusNode.getName());
            statusView = (WVStatusView) viewManager.createViewInstance(getContext(), SliderStatusNode, null);
            if (viewManager instanceof WVCViewGroupManager) {
                ((WVCViewGroupManager) viewManager).createViewHierarchy(statusView, SliderStatusNode, null);
            }
            // The count is set before styling and binding so the indicator knows how many items to
            // show.
            statusView.setItemCount(getItemsCount());
            viewManager.applyStyle(statusView, SliderStatusNode);
            viewManager.setNode(statusView, SliderStatusNode);
            viewManager.bindData(statusView, SliderStatusNode);
            // The status node is appended as the slider node's last child before CSS layout, so
            // the layout positions it too.
            SliderNode.addChildAt(SliderStatusNode, SliderNode.getChildCount());
            SliderNode.onCSSLayout();
            addView(statusView);
            viewManager.layoutView(statusView, SliderStatusNode);
            isInitStatusView = true;
        }
    }

    @Override
    public boolean notifyViewDomDataHasChange(WVCRootNode domNode) {
        // Returns false: DOM data changes do not update this view.
        return false;
    }

    @Override
    public WVCCSSNode getNode() {
        return SliderNode;
    }

    @Override
    public void setNode(WVCCSSNode node) {
        if (node != null && node instanceof WVSliderNode) {
            SliderNode = (WVSliderNode) node;
        }
    }

    @Override
    public void destroy(int animtype) {
        // Sets the timer's stop flag; the worker loop sees it before its next sleep.
        sliderViewTimer.stop();
        viewPager.setAdapter(null);
        viewPager.setOnPageChangeListener(null);
        TaoLog.d(TAG, TAG + " destroy!");
    }

    @Override
    public void onLayoutEvent(int x, int y, int w, int h, int contentW, int contentH) {
        WVMotionEvent moEvent = new WVMotionEvent("onlayout");
        moEvent.id = SliderNode.getNodeId();
        moEvent.fireOnLayoutEvent(x, y, w, h, contentW, contentH);
    }

    public int getItemsCount() {
        return SliderNode != null ? SliderNode.getWVCSliderItemsCount() : 0;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        TaoLog.d(TAG, " onPageScrolled i=" + i + " v=" + v + " i1=" + i1);
    }

    @Override
    public void onPageSelected(int position) {
        TaoLog.d(TAG, " setParentScrollAble");
        // Maps the endless position to an item; for example, position 1073741821 with 4 items
        // gives item 1. Only when a status view exists is its tag updated and the "onclick" event
        // fired with that index.
        int point = position % getItemsCount();
        if (statusView != null) {
            statusView.setTag(point);
            statusView.invalidate();
            WVMotionEvent moEvent = new WVMotionEvent("onclick");
            moEvent.currentItem = point;
            moEvent.id = SliderNode.getNodeId();
            moEvent.fireEvent();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        TaoLog.d(TAG, " onPageScrollStateChanged i=" + i);
    }

    /**
     * 轮播计时器，按间隔切换到下一页
     */
    public static class SliderViewTimer implements Runnable {
        /**
         * A weak reference, so the background loop does not keep the pager alive. Page changes are
         * posted to the UI thread because the ViewPager must be changed on the main thread.
         */
        private WeakReference<ViewPager> viewPagerWeakReference;
        private long interval = 3000;
        private boolean loop = false;
        /**
         * volatile, so a stop() from the UI thread is seen by the worker thread.
         */
        private volatile boolean isStop = false;

        public SliderViewTimer(ViewPager viewPager, long interval, boolean loop) {
            viewPagerWeakReference = new WeakReference<>(viewPager);
            this.interval = interval;
            this.loop = loop;
        }

        public void stop() {
            isStop = true;
        }

        @Override
        public void run() {
            // The flag is checked before each sleep, so a stop() during a sleep still lets one
            // more page advance be posted.
            while (!isStop && loop) {
                SystemClock.sleep(interval);
                WVThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (viewPagerWeakReference != null && viewPagerWeakReference.get() != null) {
                            // Moves one page forward. With Integer.MAX_VALUE pages the end is out
                            // of reach in practice.
                            int now = viewPagerWeakReference.get().getCurrentItem() + 1;
                            viewPagerWeakReference.get().setCurrentItem(now);
                        }
                    }
                });
            }
        }
    }

}
