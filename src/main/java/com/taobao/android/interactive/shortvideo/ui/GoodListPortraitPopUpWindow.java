/*
 * Shows the goods list at the bottom of the screen in portrait as a full-width popup, 240 dp tall,
 * with the items in a horizontal row spaced 9 dp apart and a close button. The constructor stores
 * the list and detail data and builds the views at once. showAtLocation slides the content in from
 * the right. dismiss, which the close button also runs, slides it back out and closes the window
 * only after the animation. updateData swaps in a new adapter. destroy clears the caller's list
 * and removes the dismiss listener.
 */
package com.taobao.android.interactive.shortvideo.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v7.widget.LinearLayoutManager;

import com.taobao.android.interactive.shortvideo.base.data.model.GoodItemInfo;
import com.taobao.android.interactive.shortvideo.base.data.model.ShortVideoDetailInfo;
import com.taobao.android.interactive.shortvideo.model.ActivityInfo;
import com.taobao.android.interactive.utils.DensityUtils;
import com.taobao.android.interactive.utils.ScreenUtils;
import com.taobao.htao.android.R;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.ArrayList;

import tb.ModuleInitializer;

/**
 * 竖屏状态下的商品列表弹窗
 */
public class GoodListPortraitPopUpWindow extends PopupWindow {

    View mRootView;
    TRecyclerView mRecyclerView;
    TextView mCloseBtn;
    Context mContext;
    GoodListAdapter mGoodListAdapter;
    ArrayList<GoodItemInfo> mGoodList;
    ShortVideoDetailInfo mDetailInfo;
    ActivityInfo mActivityInfo;

    static {
        ModuleInitializer.register(468549595);
    }

    /**
     * goodList is kept by reference, so destroy later clears the caller's own list object.
     */
    GoodListPortraitPopUpWindow(Context context,
            ArrayList<GoodItemInfo> goodList,
            ShortVideoDetailInfo detailInfo,
            ActivityInfo activityInfo) {
        super(context);
        this.mContext = context;
        this.mGoodList = goodList;
        this.mDetailInfo = detailInfo;
        this.mActivityInfo = activityInfo;
        initView();
    }

    private void initView() {
        mRootView = LayoutInflater.from(mContext)
                .inflate(R.layout.ict_fullscreen_goods_list_portrait_layout, null, true);
        mRecyclerView = mRootView.findViewById(R.id.good_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // On the first call, from the constructor, the adapter is still null; the check keeps an
        // existing adapter if initView runs again.
        if (mGoodListAdapter == null) {
            mGoodListAdapter =
                    new GoodListAdapter(mContext, mGoodList, mDetailInfo, mActivityInfo, false);
        }
        mRecyclerView.setAdapter(mGoodListAdapter);
        // The gap between neighbouring items is 9 dp, converted to pixels through the screen
        // density.
        mRecyclerView.addItemDecoration(
                new ItemSpacingDecoration(DensityUtils.dip2px(mContext, 9), 0));
        mCloseBtn = mRootView.findViewById(R.id.close_btn);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden dismiss, so the close button gets the same slide-out
                // as any other dismissal.
                dismiss();
            }
        });
        setContentView(mRootView);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ScreenUtils.getScreenWidth());
        // The height is 240 dp converted to pixels, so it keeps the same physical size across
        // screen densities.
        setHeight(DensityUtils.dip2px(mContext, 240));
    }

    public void showAtLocation(View view) {
        // mContext must be an Activity for this cast; if that Activity is already destroyed,
        // nothing is shown.
        if (((Activity) mContext).isDestroyed()) {
            return;
        }
        // The content slides in horizontally from the right edge, even though the window itself is
        // anchored to the bottom.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mRootView, "X", ScreenUtils.getScreenWidth(), 0).setDuration(500);
        animator.start();
        super.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void updateData(ArrayList<GoodItemInfo> goodList) {
        this.mGoodList = goodList;
        if (mGoodListAdapter == null || mRecyclerView == null) {
            initView();
            return;
        }
        // Hands the new list to a fresh adapter on the existing list view; the views are rebuilt
        // only when they were never created.
        mGoodListAdapter =
                new GoodListAdapter(mContext, mGoodList, mDetailInfo, mActivityInfo, false);
        mRecyclerView.setAdapter(mGoodListAdapter);
        mGoodListAdapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        // The reverse slide, from 0 to the screen width; the window stays open for the 500 ms that
        // the content is moving out.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mRootView, "X", 0, ScreenUtils.getScreenWidth()).setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Unlike in the landscape popup, any exception from the real close is dropped, so
                // nothing propagates out of the animator callback.
                try {
                    // Calls PopupWindow's own dismiss; calling this.dismiss here would start
                    // another slide-out instead of closing.
                    GoodListPortraitPopUpWindow.super.dismiss();
                } catch (Exception e) {
                    // 忽略关闭弹窗时的异常
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    public void destroy() {
        if (mRecyclerView != null) {
            mRecyclerView.removeAllViews();
        }
        // This is the same list object the caller passed in, so the caller's list is emptied as
        // well.
        mGoodList.clear();
        mGoodList = null;
        setOnDismissListener(null);
    }
}
