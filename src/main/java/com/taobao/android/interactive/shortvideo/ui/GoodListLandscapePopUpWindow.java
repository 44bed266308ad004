/*
 * Shows the goods list as a popup pinned to the right edge in landscape, two fifths of the screen
 * wide and full screen high, with the items in a vertical list fed by a GoodListAdapter built in
 * landscape mode. The constructor stores the list and detail data and builds the views at once.
 * showAtLocation slides the content in from the right. dismiss slides it back out and closes the
 * window only when that animation ends. destroy empties the list and drops the dismiss listener.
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

import android.support.v7.widget.LinearLayoutManager;

import com.taobao.android.interactive.shortvideo.base.data.model.GoodItemInfo;
import com.taobao.android.interactive.shortvideo.base.data.model.ShortVideoDetailInfo;
import com.taobao.android.interactive.shortvideo.model.ActivityInfo;
import com.taobao.android.interactive.utils.ScreenUtils;
import com.taobao.htao.android.R;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.ArrayList;

import tb.ModuleInitializer;

/**
 * 横屏状态下的商品列表弹窗
 */
public class GoodListLandscapePopUpWindow extends PopupWindow {

    View mRootView;
    TRecyclerView mRecyclerView;
    Context mContext;
    GoodListAdapter mGoodListAdapter;
    ArrayList<GoodItemInfo> mGoodList;
    ShortVideoDetailInfo mDetailInfo;
    ActivityInfo mActivityInfo;

    static {
        ModuleInitializer.register(-1830511929);
    }

    /**
     * goodList is kept by reference, so destroy later clears the caller's own list object.
     */
    GoodListLandscapePopUpWindow(Context context,ArrayList<GoodItemInfo> goodList, ShortVideoDetailInfo detailInfo, ActivityInfo activityInfo) {
        super(context);
        this.mContext = context;
        this.mGoodList = goodList;
        this.mDetailInfo = detailInfo;
        this.mActivityInfo = activityInfo;
        initView();
    }

    private void initView(){
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.ict_fullscreen_goods_list_landscape_layout,null,true);
        mRecyclerView = mRootView.findViewById(R.id.good_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // On the first call, from the constructor, the adapter is still null; the check keeps an
        // existing adapter if initView runs again.
        if (mGoodListAdapter == null){
            mGoodListAdapter = new GoodListAdapter(mContext, mGoodList,mDetailInfo,mActivityInfo,true);
        }
        mRecyclerView.setAdapter(mGoodListAdapter);
        setContentView(mRootView);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // The integer division by 5 runs first and the shift doubles it, so a 1920-pixel-wide
        // screen gives 384 << 1 = 768 pixels.
        setWidth((ScreenUtils.getScreenWidth() / 5) << 1);
        setHeight(ScreenUtils.getScreenHeight());
    }

    public void showAtLocation(View view) {
        // mContext must be an Activity for this cast; if that Activity is already destroyed,
        // nothing is shown.
        if (((Activity)mContext).isDestroyed()){
            return;
        }
        // X runs from the full screen width down to 0 over 500 ms, so the content starts
        // off-screen to the right and slides into place once the window is shown.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mRootView,"X",ScreenUtils.getScreenWidth(),0).setDuration(500);
        animator.start();
        super.showAtLocation(view, Gravity.RIGHT, 0, 0);
    }

    public void updateData(ArrayList<GoodItemInfo> goodList){
        // The new list is stored first, so a rebuild through initView picks it up; otherwise a
        // fresh adapter replaces the old one on the same list view.
        this.mGoodList = goodList;
        if (mGoodListAdapter == null || mRecyclerView == null){
            initView();
            return;
        }
        mGoodListAdapter = new GoodListAdapter(mContext, mGoodList,mDetailInfo,mActivityInfo,true);
        mRecyclerView.setAdapter(mGoodListAdapter);
        mGoodListAdapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        // The reverse slide, from 0 to the screen width; the window stays open for the 500 ms that
        // the content is moving out.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mRootView,"X",0,ScreenUtils.getScreenWidth()).setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Calls PopupWindow's own dismiss; calling this.dismiss here would start another
                // slide-out instead of closing.
                GoodListLandscapePopUpWindow.super.dismiss();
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

    public void destroy(){
        if (mRecyclerView != null){
            mRecyclerView.removeAllViews();
        }
        // This is the same list object the caller passed in, so the caller's list is emptied as
        // well.
        mGoodList.clear();
        mGoodList = null;
        setOnDismissListener(null);
    }
}
