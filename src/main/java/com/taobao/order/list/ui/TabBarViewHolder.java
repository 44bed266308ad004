/*
 * Renders a horizontally scrolling row of tabs from a BasicInfo list, highlights the selected tab
 * and scrolls to keep it in view. makeViewInternal must run first: it finds the scroll view and
 * row in the activity and records the screen width. bindDataInternal stores the list, then
 * rebuilds the tab views or, when the count is unchanged, only relabels them. Selections arrive
 * through clicks or setSelectTab and go through changeSelectType. That method restyles the tabs,
 * may notify the listener and works out a scroll offset from measured widths. mTabs and
 * mChildViews are index-aligned, and mCurrentTab and mPreSelectItemPosition carry the selection
 * between calls.
 */
package com.taobao.order.list.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.htao.android.R;
import com.taobao.order.common.AbsActivity;
import com.taobao.order.list.listener.OnChangeSelectStatusListener;
import com.taobao.order.list.utils.OrderTools;
import com.taobao.order.list.widget.HorizontalTextView;
import com.taobao.order.template.BasicInfo;
import com.taobao.order.utils.OrderProfiler;

import java.util.ArrayList;
import java.util.List;

public class TabBarViewHolder extends AbsHolder<List<BasicInfo>> implements View.OnClickListener {

    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mLinearLayout;
    private OnChangeSelectStatusListener onChangeSelectTypeListener;
    /**
     * -1 means nothing selected yet, so the first valid selection always counts as a change.
     */
    private int mPreSelectItemPosition = -1;
    private int mScreenWidth;
    private AbsActivity mAbsAct;
    private BasicInfo mCurrentTab;
    private List<BasicInfo> mTabs;
    /**
     * Holds one view per entry of mTabs, in the same order, so index i of either list refers to
     * the same tab.
     */
    private List<HorizontalTextView> mChildViews;

    public TabBarViewHolder(AbsActivity act) {
        super(act);
        mAbsAct = act;
    }

    public void setVisibility(int visibility) {
        if (mHorizontalScrollView != null) {
            mHorizontalScrollView.setVisibility(visibility);
        }
    }

    private void updateView() {
        BasicInfo currentTab;
        // Without a remembered selection the first tab is highlighted, but mCurrentTab itself
        // stays null.
        if (mCurrentTab != null) {
            currentTab = mCurrentTab;
        } else { //默认选中第一个
            currentTab = mTabs.get(0);
        }
        // Views are rebuilt only when the tab count differs; an equal-sized list reuses the
        // existing views and rewrites their text, tag and colour.
        if (mChildViews == null || mTabs == null || mChildViews.size() != mTabs.size()) {
            addChildView(currentTab);
        } else {
            updateChildView(currentTab);
        }
    }

    private void updateChildView(BasicInfo currentTab) {
        int i = 0;
        for (BasicInfo basicInfo : mTabs) {
            HorizontalTextView horizontalTextView = mChildViews.get(i);
            // Matching is by code, not by object, so a fresh list with the same codes keeps the
            // same tab highlighted.
            if (basicInfo.code.equals(currentTab.code)) {
                updateChildText(horizontalTextView, basicInfo, true);
            } else {
                updateChildText(horizontalTextView, basicInfo, false);
            }
            i++;
        }
    }

    private void updateChildText(HorizontalTextView horizontalTextView, BasicInfo basicInfo, boolean isCurrent) {
        horizontalTextView.setText(basicInfo.text);
        // The selected tab's accessibility description gets a selected marker appended to its
        // text.
        horizontalTextView.setContentDescription(isCurrent ? basicInfo.text + "已选中" : basicInfo.text);
        // onClick reads this tag back to learn which tab was tapped.
        horizontalTextView.setTag(basicInfo);
        if (isCurrent) {
            horizontalTextView.setIsHorizontalLine(true);
            horizontalTextView.setTextColor(mAbsAct.getResources().getColor(R.color.order_list_tab_select_tv));
        } else {
            horizontalTextView.setIsHorizontalLine(false);
            horizontalTextView.setTextColor(mAbsAct.getResources().getColor(R.color.order_list_tab_normal_tv));
        }
    }

    private void addChildView(BasicInfo currentTab) {
        mChildViews = new ArrayList<HorizontalTextView>();
        HorizontalTextView horizontalTextView;
        mLinearLayout.removeAllViews();
        for (BasicInfo basicInfo : mTabs) {
            horizontalTextView = new HorizontalTextView(mAbsAct);
            horizontalTextView.setIsVerticalLine(false);
            // Each tab wraps its text with weight 1, so spare width in the row is shared equally.
            horizontalTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            int padding = mContext.getResources().getDimensionPixelSize(R.dimen.order_btn_padding);
            horizontalTextView.setPadding(padding, 0, padding, 0);
            horizontalTextView.setOnClickListener(this);
            // The underline colour always matches the selected text colour; updateChildText
            // decides whether the underline is drawn.
            horizontalTextView.setHorizontalLineColor(mAbsAct.getResources().getColor(R.color.order_list_tab_select_tv));
            horizontalTextView.setIsHorizontalLine(false);
            if (basicInfo.code.equals(currentTab.code)) {
                updateChildText(horizontalTextView, basicInfo, true);
            } else {
                updateChildText(horizontalTextView, basicInfo, false);
            }
            mLinearLayout.addView(horizontalTextView);
            mChildViews.add(horizontalTextView);
        }
    }

    private void setHorizontalScrollViewMove(final int move) {
        // A Handler created here posts to the calling thread's looper, so the scroll runs after
        // work already queued, such as a pending layout.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                mHorizontalScrollView.scrollTo(move, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        BasicInfo basicInfo = (BasicInfo)v.getTag();
        changeSelectType(basicInfo, true);
    }

    /**
     * 根据不同栏目类型设置选中状态
     *
     * @param basicInfo 栏目类型
     * @param isNeedNotify 是否需要回调监听
     */
    private void changeSelectType(BasicInfo basicInfo, boolean isNeedNotify) {
        // Every call is recorded by the profiler, including re-selecting the current tab.
        OrderProfiler.onClick(new String[] {basicInfo.code});

        // mCurrentTab changes even when the tab is not found or is already selected; only the
        // restyle and scroll below are skipped.
        mCurrentTab = basicInfo;
        int currentPosition = OrderTools.getPositionByBasicInfo(mTabs, basicInfo);
        if (currentPosition != -1 && currentPosition != mPreSelectItemPosition) {
            HorizontalTextView horizontalTextView;
            int num = 0;
            int i = 0;
            int itemWidth = 0;
            int totalItemWidth = 0;
            int nextWidth = 0;

            // One pass sums widths before the selected tab into num and all widths into
            // totalItemWidth, restyles each tab, and notifies the listener with the old and new
            // positions when asked.
            for (i = 0; i < mTabs.size(); i++) {
                horizontalTextView = mChildViews.get(i);
                itemWidth = horizontalTextView.getMeasuredWidth();
                if (i < currentPosition) {
                    num += itemWidth;
                }
                totalItemWidth += itemWidth;

                if (currentPosition == i) {
                    horizontalTextView.setContentDescription(mTabs.get(i).text + "已选中");
                    horizontalTextView.setIsHorizontalLine(true);
                    horizontalTextView.setTextColor(mAbsAct.getResources().getColor(R.color.order_list_tab_select_tv));
                    if (onChangeSelectTypeListener != null && isNeedNotify) {
                        onChangeSelectTypeListener.onChangeSelectStatus(mPreSelectItemPosition, i);
                    }
                } else {
                    horizontalTextView.setContentDescription(mTabs.get(i).text);
                    horizontalTextView.setIsHorizontalLine(false);
                    horizontalTextView.setTextColor(mAbsAct.getResources().getColor(R.color.order_list_tab_normal_tv));
                }
            }
            int width = mChildViews.get(currentPosition).getMeasuredWidth();

            if (currentPosition > 0) {
                if (currentPosition != mChildViews.size() - 1) {
                    // This uses the tab after the current one, and stays 0 for the first and last
                    // tabs.
                    nextWidth = mChildViews.get(currentPosition + 1).getMeasuredWidth();
                }
            }

            // Scrolls so the selected tab's right edge meets the screen's right edge; with a 1080
            // px screen and 300 px tabs, selecting index 4 gives num 1200 and move 1200 - (1080 -
            // 300) = 420, showing 420 to 1500.
            int move = num - (mScreenWidth - width);
            // Moving right, scrolling happens once the selected tab plus the next one reaches the
            // screen width (1200 + 300 + 300 >= 1080 above). Moving left, it happens when the tabs
            // from the selected one to the end are at least a screen wide.
            if (mPreSelectItemPosition < currentPosition) {
                if (num + width + nextWidth >= mScreenWidth) {
                    setHorizontalScrollViewMove(move);
                }
            } else {
                if ((totalItemWidth - num) >= mScreenWidth) {
                    setHorizontalScrollViewMove(move);
                }
            }

            mPreSelectItemPosition = currentPosition;
        }
    }

    public void setOnChangeSelectTypeListener(OnChangeSelectStatusListener onChangeSize) {
        this.onChangeSelectTypeListener = onChangeSize;
    }

    public void setSelectTab(BasicInfo basicInfo) {
        // A selection is applied when none exists yet or when the code differs from the current
        // one. Only the first selection notifies the listener; later programmatic changes stay
        // silent.
        if ((mCurrentTab == null && basicInfo != null)
                || (basicInfo != null && !TextUtils.isEmpty(basicInfo.code) && mCurrentTab != null && !basicInfo.code
                        .equals(mCurrentTab.code))) {
            if (mCurrentTab == null) {
                changeSelectType(basicInfo, true);
            } else {
                changeSelectType(basicInfo, false);
            }
        }
    }

    @Override
    protected View makeViewInternal(ViewGroup root) {
        // The display width in pixels serves as the visible width in the scroll decisions of
        // changeSelectType.
        mScreenWidth = mAbsAct.getWindowManager().getDefaultDisplay().getWidth();

        mHorizontalScrollView = (HorizontalScrollView)mAbsAct.findViewById(R.id.order_type_scrollview);
        mLinearLayout = (LinearLayout)mHorizontalScrollView.findViewById(R.id.order_type_layout);
        return mHorizontalScrollView;
    }

    @Override
    protected boolean bindDataInternal(List<BasicInfo> content) {
        // A null list returns false and leaves the current tabs and visibility as they were.
        if (content == null) {
            return false;
        } else {
            mTabs = content;
            updateView();
            mView.setVisibility(View.VISIBLE);
            return true;
        }
    }
}
