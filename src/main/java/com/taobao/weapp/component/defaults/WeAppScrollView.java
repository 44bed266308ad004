/*
 * Builds a scrolling container whose style picks a vertical scroll view (scroll 1) or a horizontal
 * one (scroll 2), each wrapping an inner linear layout that holds the child components. initView
 * creates these views. In the vertical case it also registers this component with the engine as
 * scroll listener and paging listener, and as render-finish observer when lazy loading is on.
 * bindingCSS then styles the inner layout and its border. Scroll callbacks store the offsets and
 * fire "onScroll" or "onScrollStop"; reaching the bottom requests the next page and adds children.
 * destroy releases the listener and shuts down the thread pool.
 */
package com.taobao.weapp.component.defaults;

import android.app.Activity;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.WeAppMessageCenter;
import com.taobao.weapp.component.WeAppContainer;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.utils.ObjectSizer;
import com.taobao.weapp.utils.ResourceUtils;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.utils.ViewUtils;
import com.taobao.weapp.view.WeBasicFrameLayout;
import com.taobao.weapp.view.WeBasicHorizontalScrollView;
import com.taobao.weapp.view.WeBasicLinearLayout;
import com.taobao.weapp.view.WeBasicScrollView;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WeAppScrollView extends WeAppContainer implements WeBasicScrollView.ScrollViewListener {

    /**
     * Inner linear layout placed inside the scroll view; children are added here, not to the
     * scroll view itself, and getRealView returns it.
     */
    protected View realView;
    protected int nowHeight = 0;
    protected boolean isScroll = false;
    public boolean isAllSubViewLoad;
    /**
     * Created in initView whenever an engine is present and shut down in destroy.
     */
    private ExecutorService mPool;

    public WeAppScrollView(Activity context,
                           WeAppComponentDO configurableViewDO,
                           View parentView,
                           WeAppEngine engine,
                           Map<String, Object> initData) {
        super(context, configurableViewDO, parentView, engine, initData);
    }

    @Override
    protected void initView() {
        if (null != engine) {
            // Only 1 (vertical) and 2 (horizontal) build a view; any other value leaves view and
            // realView as they were.
            int scroll = mStyleManager.getScroll();
             if (scroll == 1) {//v
                view = new WeBasicScrollView(context);
                view.setVerticalScrollBarEnabled(false);
                view.setHorizontalScrollBarEnabled(false);
                realView = new WeBasicLinearLayout(context);
                ((WeBasicScrollView) view).addView(realView);
                ((WeBasicScrollView) view).setScrollViewListener(this);
                // Lazy loading is switched on for both the component config and the whole engine,
                // and this component then listens for render completion.
                if (mDataManager.isLazyLoadOpen() && null != engine) {
                    configurableViewDO.isLazyLoadOpen = true;
                    engine.isLazyLoad = true;
                    engine.registerRenderFinishObserver(this);
                }
                engine.registerScrollViewListener(this);
                mPagingApiManager.registerPagingViewListener(this);
                setScrollbar(view);
                ObjectSizer.getInstance().setNeedCalcTotalSize(true);
                // The first vertical scroll view created for an engine becomes its scroll view;
                // later ones do not replace it.
                if (engine.getScrollView() == null) {
                    engine.setScrollView(this);
                }
            }
            //h
            else if (scroll == 2) {
                // Horizontal scrolling always turns lazy loading off for this component and
                // registers no scroll, paging or render listeners.
                configurableViewDO.isLazyLoadOpen = false;
                view = new WeBasicHorizontalScrollView(context);
                view.setVerticalScrollBarEnabled(false);
                view.setHorizontalScrollBarEnabled(false);
                realView = new WeBasicLinearLayout(context);
                ((WeBasicHorizontalScrollView) view).addView(realView);
                setScrollbar(view);
            }
            // Fixed pool of 5 threads; the queue holds up to 10000 pending tasks, so further
            // submissions are rejected by the executor.
            mPool = new ThreadPoolExecutor(5/**核心线程数**/, 5/**最大数量**/, 0L,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(10000));
        }

    }

    /**
     * Scroll bars start disabled in initView; a style value of 1 turns on the vertical bar, 2 the
     * horizontal bar, and anything else leaves both off.
     */
    private void setScrollbar(View scrollview) {
        int scrollbar = mStyleManager.getScrollBar();
        if (scrollbar == 1) {
            scrollview.setVerticalScrollBarEnabled(Boolean.TRUE);
        } else if (scrollbar == 2) {
            scrollview.setHorizontalScrollBarEnabled(Boolean.TRUE);
        }
    }

    @Override
    protected void bindingCSS() {
        super.bindingCSS();
        // Layout properties go on the inner linear layout, while border color, border width and
        // padding go on the outer view.
        if (realView != null && realView instanceof LinearLayout && configurableViewDO != null && mStyleManager != null) {
            ((LinearLayout) realView).setOrientation(mStyleManager.getRealOrientation());
            if (mStyleManager.getGravity() > 0) {
                ((LinearLayout) realView).setGravity(mStyleManager.getRealGravity());
            }

            //border
            if (mStyleManager.getBorderWidth() > 0) {
                if (!StringUtils.isEmpty(mStyleManager.getBorderColor())) {
                    // Integer.MIN_VALUE from ResourceUtils.getColor is treated as no usable color,
                    // and the border color is then left unchanged.
                    int color = ResourceUtils.getColor(mStyleManager.getBorderColor());
                    if (color != Integer.MIN_VALUE) {
                        ((WeBasicFrameLayout) view).setBorderColor(color);
                    }
                }
                // The border is drawn 2 pixels wider than the scaled style width; if getSize
                // returns 3, borderWidth is 5.
                int borderWidth = getSize(mStyleManager.getBorderWidth()) + 2;
                // Each side with zero style padding falls back to the border width so content does
                // not sit under the border; with border 5 and paddingTop 8, left becomes 5 and top
                // becomes getSize(8).
                int left = (mStyleManager.getPaddingLeft() == 0) ? borderWidth : getSize(mStyleManager.getPaddingLeft());
                int top = (mStyleManager.getPaddingTop() == 0) ? borderWidth : getSize(mStyleManager.getPaddingTop());
                int right = (mStyleManager.getPaddingRight() == 0) ? borderWidth : getSize(mStyleManager.getPaddingRight());
                int bottom = (mStyleManager.getPaddingBottom() == 0) ? borderWidth : getSize(mStyleManager.getPaddingBottom());
                view.setPadding(left, top, right, bottom);
                ((WeBasicFrameLayout) view).setBorderWidth(borderWidth);
            }
        }
    }

    @Override
    public ViewGroup getRealView() {
        return (ViewGroup) realView;
    }

    @Override
    public void addChildren() {
        if (configurableViewDO != null && configurableViewDO.subViews != null
                && configurableViewDO.subViews.size() != 0 && null != engine) {
            // On the UI thread, adding is handed to the engine as an ADD_CHILD message; on other
            // threads the sub views are added directly and isLoading is cleared.
            if (ViewUtils.isUIThread()) {
                engine.sendMessage(WeAppMessageCenter.MsgType.ADD_CHILD, this);
            } else {
                addSubViews(context, configurableViewDO, realView, configurableViewDO.subViews, engine, null);
                isLoading = false;
            }
        }

    }

    @Override
    public void onScrollChanged(NestedScrollView scrollView, int x, int y, int oldx, int oldy) {
    }

    @Override
    public void onScrollToBottom(NestedScrollView scrollView, int x, int y) {
        // The paging request is sent only while more pages exist, and it is independent of the
        // isLoading guard below.
        if (hasNextPage && null != engine) {
            engine.notifyPagingViewRequestExecute();
        }
        // isLoading prevents a second addChildren from starting while one is still running from an
        // earlier bottom event.
        if (!isLoading) {
            isLoading = true;
            addChildren();
            isLoading = false;
        }
    }

    @Override
    public void removeView(View view) {
        // realView is a WeBasicLinearLayout in both scroll modes, so the cast holds once initView
        // has built it; a null child is ignored.
        LinearLayout realViewLinearLayout = (LinearLayout) realView;
        if (null != view) {
            realViewLinearLayout.removeView(view);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only the vertical variant registered a scroll listener in initView, so only it has one
        // to release.
        if (view instanceof WeBasicScrollView) {
            ((WeBasicScrollView) view).releaseScrollViewListener();
        }
        if (mPool != null) {
            // shutdown stops new tasks but lets queued and running ones finish; it does not wait
            // for them.
            mPool.shutdown();
        }
    }

    @Override
    public void onScrollStoped(final NestedScrollView weBasicScrollView, final int x, final int y) {
        // Offsets are updated before triggerEvent runs, so anything reading offsetX and offsetY
        // during the event sees the stopped position.
        offsetX = x;
        offsetY = y;
        triggerEvent("onScrollStop");

        if (null != engine && null != engine.getUserTrackManager()) {
            engine.getUserTrackManager().sendUserTrack();
        }
    }


    @Override
    public void OnScroll(final NestedScrollView weBasicScrollView, final int x, final int y) {
        offsetX = x;
        offsetY = y;
        triggerEvent("onScroll");
        // When image recycling is enabled, every scroll step asks the recycle image manager to
        // load images, in addition to firing "onScroll".
        if (null != configurableViewDO && configurableViewDO.isRecycleImage && null != engine) {
            engine.getRecycleImageManager().loadImage();
        }
    }
}
