/*
 * An abstract auto-scrolling carousel built on a CircleViewPager, with a row of radio-button dots
 * that mark the current item. Subclasses supply the height and the adapter. These are requested
 * from init while the base constructor is still running, so implementations must not depend on
 * subclass fields. Page positions are virtual and are reduced modulo the data size to find data
 * items. A Handler advances the page every sleepTime milliseconds between startPlay and stopPlay.
 */
package com.taobao.htao.android.common.slider;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.taobao.htao.android.common.R;

import java.util.List;

public abstract class BaseSliderView extends RelativeLayout {

    private final static String TAG = "BaseSliderView";

    private CircleViewPager mViewPager;

    private RadioGroup mGroupPoints;

    /**
     * Delay in milliseconds between automatic page advances.
     */
    private int sleepTime = 5000;

    private Handler mHandler;

    private BaseSliderAdapter mAdapter;

    /**
     * Makes the first setDataSource call place the pager far from position zero. Later calls leave
     * the page unchanged.
     */
    private boolean mNeedSetItem = true;

    protected List<? extends Object> mDataSource;

    private class ImageSliderPageChangeListener implements CircleViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int pos) {
            // Dots are updated, and the page callback is made, only when there is more than one
            // item. For three items, page 31 checks dot 31 % 3 = 1.
            if (mGroupPoints.getChildCount() > 0 && mDataSource.size() - 1 > 0) {
                for (int i = 0; i < mGroupPoints.getChildCount(); i++) {
                    View child = mGroupPoints.getChildAt(i);
                    if (child instanceof RadioButton) {
                        ((RadioButton) child).setChecked(false);
                    }
                }
                View child = mGroupPoints.getChildAt(Math.abs(pos) % mDataSource.size());
                if (child instanceof RadioButton) {
                    ((RadioButton) child).setChecked(true);
                }
                if (mListener != null) {
                    mListener.onPageSelectedCallback(pos);
                }
            }
        }
    }

    public BaseSliderView(Context context) {
        super(context);
        init(context);
    }

    public BaseSliderView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public List<? extends Object> getDataSource() {
        return mDataSource;
    }

    public void setDotIndicationPos(int gravity) {
        LinearLayout dotContainer = (LinearLayout) findViewById(R.id.uikit_slider_dot_container);
        dotContainer.setGravity(gravity);
    }

    private void init(Context context) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.view_imageslider_pager, this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getCustomHeight());
        parentView.setLayoutParams(params);

        mViewPager = (CircleViewPager) parentView.findViewById(R.id.pager_head_poster);

        mAdapter = getSliderAdaptor();

        mGroupPoints = (RadioGroup) parentView.findViewById(R.id.rg_game_groupPoint);

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ImageSliderPageChangeListener());

        // Message 0 moves forward one page with animation and then reposts itself. The chain keeps
        // running until mIsRun goes false or the pending messages are removed.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                TLog.d(TAG, "handleMessage");
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        if (mIsRun) {
                            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1), true);
                            sendEmptyMessageDelayed(0, sleepTime);
                        }
                        break;
                    default:
                        break;
                }
            }

        };
    }

    public abstract int getCustomHeight();

    public abstract BaseSliderAdapter getSliderAdaptor();

    //数据+imageview
    public void setDataSource(List<? extends Object> datasource) {
        if (mDataSource != null){
            mDataSource = null;
        }
        TLog.i(TAG, "mAdapter setDataSource start");
        mDataSource = datasource;
        mAdapter.setDataSource(datasource);
        TLog.i(TAG, "mAdapter setDataSource end");
        if (mNeedSetItem) {
            // Starting at size * 10 leaves room to swipe backwards. With four items the pager
            // opens at 40, which maps to item 0. With an empty list it opens at 0.
            mViewPager.setCurrentItem(mDataSource.size() * 10);
            TLog.i(TAG, "mAdapter setCurrentItem end");
            mNeedSetItem = false;
        }
        addPointView(datasource.size(), mGroupPoints); //画小圆点到布局中，小圆点的个数为数据的个数
        TLog.i(TAG, "mAdapter addPointView end");
    }

    /**
     * Rebuilds one non-clickable dot per item, then checks the dot for the current page modulo the
     * data size. A count of zero leaves the group empty and returns before the modulo is taken.
     */
    private void addPointView(int count, RadioGroup group) {
        group.removeAllViews();
        if (count == 0) {
            return;
        }
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                RadioButton radBtn = new RadioButton(getContext());
                radBtn.setClickable(false);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ScreenUtil.dp2px(getContext(), 10),
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                radBtn.setButtonDrawable(R.drawable.sliderview_point_selector);
                group.addView(radBtn, params);
            }
        }
        View v = group.getChildAt(mViewPager.getCurrentItem() % mDataSource.size()); //高亮当前页对应的点
        ((RadioButton) v).setChecked(true);
    }

    protected boolean mIsRun = false;

    /**
     * 开始轮播
     */
    public void startPlay() {
        TLog.d(TAG, "startPlay");
        // Clears any pending advance before posting a new one, so only one advance chain ever
        // runs. Calling it again while already running does nothing.
        if (mHandler != null && !mIsRun) {
            mIsRun = true;
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(0, sleepTime);
        }
    }

    /**
     * 中止轮播
     */
    public void stopPlay() {
        TLog.d(TAG, "stopPlay");
        if (mHandler != null && mIsRun) {
            mIsRun = false;
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private PageSelectCallback mListener;

    /**
     * ImageSliderView registers its own callback here from its constructors, so a later call
     * replaces that callback.
     */
    public void setmListener(PageSelectCallback mListener) {
        this.mListener = mListener;
    }

    protected void setCurrentItem(int itemPos) {
        mViewPager.setCurrentItem(itemPos);
    }
}
