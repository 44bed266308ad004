/*
 * A frame layout that shows a list of data objects as swipeable dynamic cards in a ViewPager, with
 * a page indicator and timed auto-advance. makeViews builds a BannerAdapter from the list, and the
 * adapter creates and caches one card holder per position. A CycleTimer on the main looper moves
 * the pager forward one page per tick. Attach, detach, visibility and touch events pause and
 * resume that timer through startTimer and stopTimer, which check the timer's stopped flag. All
 * cards share one static listener that sends show tracking and ad exposure taken from each card's
 * nested "data" JSON.
 */
package com.taobao.taolivehome.homepage2.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.AlimamaAdvertising;
import com.taobao.htao.android.R;
import com.taobao.live.home.dinamic.model.DinamicDataObject;
import com.taobao.tao.Globals;
import com.taobao.uikit.component.IndicatorView;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.CardViewContainer;
import tb.CycleTimer;
import tb.LogUtil;
import tb.SizeUtil;
import tb.StringUtil;
import tb.TrackUtil;

public class LiveDinamicBanner extends FrameLayout {

    private static final String TAG = "LiveDinamicBanner";

    /**
     * Interval passed to CycleTimer by initView, so auto-scroll is on for every banner from
     * construction.
     */
    private static final int DEFAULT_CYCLE_INTERVAL_MILLS = 10500;

    private ViewPager mViewPager;
    private IndicatorView mIndicator;
    /**
     * Zero means no auto-scroll, because initTimer returns early while this is 0.
     */
    private int mScrollInterval = 0;
    /**
     * Stays null until initTimer runs. After that, stopTimer and startTimer flip its stopped flag
     * instead of making a new timer.
     */
    private CycleTimer mTimer;
    private CycleTimer.Listener mTimerListener = new CycleTimer.Listener() {
        /**
         * 程序计数器,当到指定时间时,调用函数
         */
        @Override
        public void onTick() {
            if (mViewPager != null && mViewPager.getAdapter() != null) {
                int count = mViewPager.getAdapter().getCount();
                if (count != 0) {
                    // The page index wraps around, for example count 3 at page 2 gives (2 + 1) % 3
                    // = 0, the first page. The count check above keeps this from dividing by zero
                    // when the adapter is empty.
                    int autoCurrIndex = (mViewPager.getCurrentItem() + 1) % count;
                    mViewPager.setCurrentItem(autoCurrIndex, true);
                }
            }
        }

        @Override
        public int getType() {
            return 0;
        }
    };


    public LiveDinamicBanner(Context context) {
        super(context);
        initView();
    }

    public LiveDinamicBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveDinamicBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 设置自动滚动的时间间隔
     */
    private void setAutoScroll(int autoScrollInterval) {
        mScrollInterval = autoScrollInterval;
        initTimer();
    }

    /**
     * 开启计数器
     */
    private void initTimer() {
        if (mScrollInterval == 0) return;

        // An existing timer is stopped and dropped before a new one replaces it, so two timers
        // never tick the same pager.
        if (mTimer != null) {
            disableAutoScroll();
        }
        // The main looper makes onTick run on the UI thread, where the ViewPager may be changed.
        mTimer = new CycleTimer(mTimerListener, mScrollInterval, Looper.getMainLooper());
        startTimer();
    }

    private void disableAutoScroll() {
        stopTimer();
        mTimer = null;
    }

    /**
     * Only a stopped timer is restarted, so repeated calls from attach, visibility and touch-up do
     * not reset a running cycle. The listener is attached again because stopTimer cleared it, and
     * old messages are removed before start(0).
     */
    public void startTimer() {
        if (mTimer != null && mViewPager != null) {
            if (mTimer.isStopped()) {
                mTimer.setListener(mTimerListener);
                mTimer.removeCallbacksAndMessages(null);
                mTimer.start(0);
                mTimer.setStopped(false);
            }
        }
    }

    public void stopTimer() {
        //停止播放
        if (mTimer != null && !mTimer.isStopped()) {
            mTimer.removeCallbacksAndMessages(null);
            mTimer.setListener(null);
            mTimer.setStopped(true);
        }
    }

    private void initView() {
        // Inflated with attachToRoot false and added with addView at the end, only after the pager
        // and indicator are set up.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.live_banner_layout, this, false);
        if (rootView != null) {
            mViewPager = rootView.findViewById(R.id.live_banner_view_pager);
            mIndicator = rootView.findViewById(R.id.live_banner_indicator);
            // The cast assumes the indicator's parent in live_banner_layout is a ConstraintLayout.
            // Wrap-content params are made only when none exist.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mIndicator.getLayoutParams();
            if (lp == null) {
                lp = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            lp.bottomMargin = SizeUtil.parseSize(getContext(), "68ap", 0);
            mIndicator.setLayoutParams(lp);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (mIndicator != null) {
                        mIndicator.setIndex(position);
                    }
                    try {
                        if (mViewPager != null) {
                            // The cast holds because setAdapter is called only from makeViews,
                            // which always passes a BannerAdapter.
                            BannerAdapter adapter = (BannerAdapter) mViewPager.getAdapter();
                            if (adapter != null) {
                                adapter.bindItem(position);
                            }
                        }
                    } catch (Exception exp) {
                        LogUtil.e(TAG, "on page selected, exp.", exp);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Keeps two pages on each side alive, so their holders stay in the adapter's cache
            // instead of being destroyed and rebuilt.
            mViewPager.setOffscreenPageLimit(2);
            // Must come after mViewPager is assigned, since startTimer does nothing while the
            // pager is null.
            setAutoScroll(DEFAULT_CYCLE_INTERVAL_MILLS);
            setBackgroundColor(Color.TRANSPARENT);
            addView(rootView);
        }
    }

    /**
     * The attach and detach callbacks, including temporary detach, form start and stop pairs, so
     * the timer runs only while the banner is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTimer();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        stopTimer();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        startTimer();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        doTimerEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            startTimer();
        } else {
            stopTimer();
        }
    }

    /**
     * Down stops the timer, and up or cancel restarts it, so the pages do not move under the
     * user's finger. Does nothing while no timer exists.
     */
    private void doTimerEvent(MotionEvent ev) {
        if (mTimer != null) {
            final int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                stopTimer();
            }
            if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
                //设置自动滚动延迟执行时间
                startTimer();
            }
        }
    }

    /**
     * Each call builds a new adapter from a copy of dataArray, which must not be null because the
     * adapter copies it with addAll. The indicator is reset to the new total at index 0, matching
     * setAdapter's jump to item 0.
     */
    public void makeViews(List<IMTOPDataObject> dataArray) {
        BannerAdapter adapter = new BannerAdapter(dataArray);
        setAdapter(adapter);
        if (mIndicator != null) {
            mIndicator.setTotal(adapter.getCount());
            mIndicator.setIndex(0);
        }
    }

    /**
     * Passes the indicator's current index to pauseAt, which calls setPaused(false) on the held
     * card at that index, if there is one.
     */
    public void autoPlay() {
        if (mIndicator != null && mViewPager != null) {
            BannerAdapter adapter = (BannerAdapter) mViewPager.getAdapter();
            if (adapter != null) {
                adapter.pauseAt(mIndicator.getIndex());
            }
        }
    }

    private void setAdapter(PagerAdapter adapter) {
        if (mViewPager != null) {
            mViewPager.setAdapter(adapter);
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * One static listener is shared by every card holder of every banner, so it uses no banner
     * instance state.
     */
    private static com.taobao.live.home.dinamic.view.ShowUtListener sShowUtListener = new com.taobao.live.home.dinamic.view.ShowUtListener() {
        @Override
        public void onShowUtParams(CardViewContainer viewContainer, DinamicDataObject dataObject) {
            // Reads the nested "data" object, then sends its showMaidian name and params. If
            // trackInfo is not empty it is appended, for example params "a=1" and trackInfo "x"
            // send "a=1,trackInfo=x".
            if (dataObject != null && dataObject.data != null) {
                try {
                    JSONObject data = dataObject.data.get("data");
                    if (data != null) {
                        JSONObject showMaidian = data.getJSONObject("showMaidian");
                        String trackInfo = data.getString("trackInfo");
                        if (showMaidian != null) {
                            if (!StringUtil.isEmpty(trackInfo)) {
                                TrackUtil.trackShow(showMaidian.getString("name"), showMaidian.getString("params") + ",trackInfo=" + trackInfo);
                            } else {
                                TrackUtil.trackShow(showMaidian.getString("name"), showMaidian.getString("params"));
                            }
                        }
                    }
                } catch (Exception exp) {
                    LogUtil.e(TAG, "onShowUtParams exp.", exp);
                }
                // Cleared after the tracking attempt even if that attempt threw, but only when the
                // data object and its data are present.
                if (viewContainer != null) {
                    viewContainer.setShowUtPending(false);
                }
            }
        }

        @Override
        public boolean handleAdExposureIfNecessary(DinamicDataObject dataObject) {
            if (dataObject != null && dataObject.data != null) {
                try {
                    JSONObject data = dataObject.data.get("data");
                    if (data != null) {
                        JSONObject showMaidian = data.getJSONObject("showMaidian");
                        if (showMaidian != null) {
                            String exposureUrl = showMaidian.getString("exposureUrl");
                            if (!TextUtils.isEmpty(exposureUrl)) {
                                AlimamaAdvertising.instance().commitIfsExposure(Globals.getApplication(), "tb_live_cpm", exposureUrl);
                                return true;
                            }
                        }
                    }
                } catch (Exception exp) {
                    LogUtil.e(TAG, "handleAdExposureIfNecessary exp.", exp);
                }
            }
            return false;
        }
    };

    /**
     * Holds its own copy of the items, plus a position-indexed list of card holders whose unused
     * slots hold null.
     */
    private static class BannerAdapter extends PagerAdapter {

        private List<IMTOPDataObject> items = new ArrayList<>();
        private List<com.taobao.live.home.dinamic.view.DinamicCardViewHolder> cardViews = new ArrayList<>();

        BannerAdapter(List<IMTOPDataObject> dataArray) {
            items.clear();
            items.addAll(dataArray);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A cached holder is returned as is, without binding again. New data reaches it only
            // through bindItem on page selection.
            if (cardViews.size() > position) {
                com.taobao.live.home.dinamic.view.DinamicCardViewHolder cardView = cardViews.get(position);
                if (cardView != null) {
                    return cardView.itemView;
                }
            }

            com.taobao.live.home.dinamic.view.DinamicCardViewHolder cardView =
                    new com.taobao.live.home.dinamic.view.DinamicCardViewHolder(container.getContext(), container, R.layout.live_dinamic_card_container);
            cardView.setShowUtListener(sShowUtListener);
            cardView.bindData(getItem(position), position);
            // Pads the list with nulls so set(position) stays in range, for example size 1 and
            // position 3 adds slots 1 to 3 before slot 3 is set.
            for (int i = cardViews.size(); i <= position; i++) {
                cardViews.add(null);
            }
            cardViews.set(position, cardView);
            // Removing first keeps the same view from being added to the container twice.
            container.removeView(cardView.itemView);
            container.addView(cardView.itemView);
            return cardView.itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            // Clears the slot so a later instantiateItem at this position creates and binds a
            // fresh holder.
            container.removeView((View) object);
            cardViews.set(position, null);
        }

        /**
         * Returns null for a position outside the item list, and that null is passed to bindData.
         */
        private IMTOPDataObject getItem(int position) {
            IMTOPDataObject dataObject = null;
            if (position >= 0 && position < items.size()) {
                dataObject = items.get(position);
            }
            return dataObject;
        }

        void pauseAt(int position) {
            // Positions with no held card, because they were never created or already destroyed,
            // are skipped.
            if (position >= 0 && position < cardViews.size() && cardViews.get(position) != null) {
                cardViews.get(position).setPaused(false);
            }
        }

        /**
         * Binds the item at this position again into its held card. Positions without a held card
         * are ignored.
         */
        void bindItem(int position) {
            if (position >= 0 && position < cardViews.size() && cardViews.get(position) != null) {
                cardViews.get(position).bindData(getItem(position), position);
            }
        }
    }
}
