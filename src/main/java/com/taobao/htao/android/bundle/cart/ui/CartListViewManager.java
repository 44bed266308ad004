/*
 * Binds the cart's ListView inside a host fragment and adds pull-to-refresh, smooth scrolling and
 * two floating hints on top of the base list manager. initListView finds the list in the
 * fragment's view and lets the base class and initListViewOnSub configure it. It then adds the
 * header views before setting the adapter. Pull gestures go to the cart UI manager's module 701:
 * pull-down calls doQuery(true), and pull-up calls doQuery(false) unless the engine reports the
 * end page. Handler messages 619 and 621 hide the back-to-top panel and the guess-you-like button,
 * the button with a fade-and-slide animation.
 */
package com.taobao.htao.android.bundle.cart.ui;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.android.cart.core.cartmodule.CartQueryModule;
import com.taobao.android.cart.core.ui.BaseCartListViewManager;
import com.taobao.android.cart.core.utils.CartDensityUtil;
import com.taobao.cart.kit.utils.CartPreferences;
import com.taobao.cart.kit.utils.CartUtils;
import com.taobao.htao.android.bundle.cart.R;
import com.taobao.uikit.extend.feature.features.SmoothScrollFeature;
import com.taobao.uikit.feature.features.PullToRefreshFeature;
import com.taobao.uikit.feature.view.TListView;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;

import java.util.List;

public class CartListViewManager extends BaseCartListViewManager {

    private boolean hasShow = false;

    /**
     * Host fragment; its view must exist before initListView can find the list in it.
     */
    private Fragment mFragment ;

    /**
     * The activity is read from the fragment here, so the fragment should already be attached,
     * because getActivity() returns null before that.
     */
    public CartListViewManager(Fragment fragment) {
        super(fragment.getActivity());
        mFragment = fragment ;
    }

    @Override
    public void initListView() {
        // The list is looked up only once, so later calls reuse it and do not register the click
        // listeners again.
        if (mListViewCart == null) {
            // With no fragment view yet, the whole setup is skipped and initListView has to be
            // called again once the view exists.
            if (mFragment.getView() == null) {
                return;
            }
            mListViewCart = (ListView) mFragment.getView().findViewById(R.id.listview_cart);

            // This manager is the click and long-click listener, with the handlers inherited from
            // the base class.
            mListViewCart.setOnItemClickListener(this);
            mListViewCart.setOnItemLongClickListener(this);
        }

        // Base configuration runs first, then the subclass features are attached.
        super.initListView();

        initListViewOnSub();

        // Headers are added before setAdapter because older ListView versions reject addHeaderView
        // once an adapter is set. The cart head view is added before the no-data head view, so it
        // sits above it.
        if (mCartHeadViewManager != null) {
            mListViewCart.addHeaderView(mCartHeadViewManager.getWrappedView());
        }

        if (mCartNoDataHeadViewManager != null) {
            mListViewCart.addHeaderView(mCartNoDataHeadViewManager.getWrappedView());
        }

        if (mListViewCart != null) {
            mListViewCart.setAdapter(mBaseCartListAdapter);
        }

    }

    @Override
    public void initListViewOnSub() {
        super.initListViewOnSub();

        initPullToRefreshFeature();

        // Both pull-to-refresh and smooth scrolling attach only when the list is a TListView, so a
        // plain ListView gets neither.
        if (mListViewCart instanceof TListView) {
            ((TListView) mListViewCart).addFeature(new SmoothScrollFeature());
        }

        // Any negative count means not loaded yet, so preferences are read again until a
        // non-negative count is held.
        if (mFastBackTopTipsTimes < 0) {
            mFastBackTopTipsTimes = CartPreferences.getFastBackTopTipsTimes(mActivity); // 从Preferences中读取剩余提示次数
        }
    }

    @Override
    public void setData(List<Component> compList) {
        super.setData(compList);
    }


    //=========pullToRefresh========
    private PullToRefreshFeature mPullToRefresh;

    /**
     * This and the next four refresh callbacks forward to the feature. They do nothing until
     * initPullToRefreshFeature has created it.
     */
    @Override
    public void setUpRefreshFinish(boolean suc) {
        if (mPullToRefresh != null) {
            mPullToRefresh.setUpRefreshFinish(suc);
        }
    }

    @Override
    public void setDownRefreshFinish(boolean suc) {
        if (mPullToRefresh != null) {
            mPullToRefresh.setDownRefreshFinish(suc);
        }
    }

    @Override
    public void setIsDownRefreshing() {
        if (mPullToRefresh != null) {
            mPullToRefresh.setIsDownRefreshing();
        }
    }

    @Override
    public void onPullRefreshComplete() {
        if (mPullToRefresh != null) {
            mPullToRefresh.onPullRefreshComplete();
        }
    }

    @Override
    public void setIsUpRefreshing() {
        if (mPullToRefresh != null) {
            mPullToRefresh.setIsUpRefreshing();
        }
    }

    /**
     * The feature is created once, so a repeated initListViewOnSub does not attach a second one to
     * the list. Without an activity nothing is created and the refresh callbacks stay no-ops.
     */
    private void initPullToRefreshFeature() {
        if (mActivity != null && mPullToRefresh == null) {
            mPullToRefresh = new PullToRefreshFeature(mActivity);
            mPullToRefresh.enablePullDownToRefresh(true);
            mPullToRefresh.enablePullUpToRefresh(true);
            mPullToRefresh.setPullUpToRefreshAuto(true);
            if (mListViewCart instanceof TListView) {
                ((TListView) mListViewCart).addFeature(mPullToRefresh);
            }

            mPullToRefresh.setOnPullToRefreshListener(new PullToRefreshFeature.OnPullToRefreshListener() {
                @Override
                public void onPullDownToRefresh() {

                    if (mIsEditStatus) {
                        //编辑模式下，不允许刷新
                        onPullRefreshComplete();
                        // Refreshing is ended just before this toast, so the pull indicator does
                        // not stay open in edit mode.
                        CartUtils.showToast(mActivity, R.string.cart_msg_cannot_refresh_onedit, 0);

                    } else {
                        //非编辑模式下，进行刷新
                        if (mCartUIManager != null) {
                            // Module 701 is cast to CartQueryModule. While getPreLoad() reports
                            // true, the pull-down sends no query of its own.
                            CartQueryModule cartQueryModule = (CartQueryModule) mCartUIManager.getCartModule(701);
                            if (cartQueryModule != null && !cartQueryModule.getPreLoad()) {
                                mCartUIManager.doQuery(true);
                            }
                        }
                    }
                }

                @Override
                public void onPullUpToRefresh() {
                    // With no UI manager or no query module, the pull-up is neither served nor
                    // closed here.
                    if (mCartUIManager != null) {
                        CartQueryModule cartQueryModule = (CartQueryModule) mCartUIManager.getCartModule(701);
                        if (cartQueryModule != null) {
                            if (mIsEditStatus) {
                                onPullRefreshComplete();
                                CartUtils.showToast(mActivity, R.string.cart_msg_cannot_load_next_onedit, 0);
                            } else {
                                // While the first query is still flagged, the pull-up is only
                                // closed and no further page is requested.
                                if (cartQueryModule.isDoFirstQuery()) {
                                    onPullRefreshComplete();
                                } else {
                                    // The engine singleton decides whether more pages exist. If a
                                    // preload is still running, no query is sent and the indicator
                                    // is left open.
                                    if (!CartEngineForMtop.getInstance().isEndPage()) {
                                        if (!cartQueryModule.getPreLoad()) {
                                            mCartUIManager.doQuery(false);
                                        }
                                    } else {
                                        //已经是最后一页了
                                        onPullRefreshComplete();
                                        // Data a preload already fetched is turned into list rows
                                        // and drawn once. The flag is then cleared, so a later
                                        // pull-up at the end page does not redraw it.
                                        if (cartQueryModule.isPreLoadSuccess()) {
                                            mCartUIManager.buildListData();
                                            mCartUIManager.updateUI(true);
                                            cartQueryModule.setPreLoadSuccess(false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
    }

    //==============msg for UIListView=============
    @Override
    protected void handleMessage( Message msg) {
        // Messages that arrive after the activity is gone are dropped, including the base
        // handling.
        if (mActivity == null) {
            return;
        }
        switch (msg.what) {  // 处理隐藏回到顶端提示和猜你喜欢按钮的消息
            case 619:
                hideFastBackTopTips();
                break;
            case 621:
                hideGuessYouLikeButton();
                break;
        }

        // Base handling runs for every message, including 619 and 621, after the local hiding.
        super.handleMessage( msg);
    }


    private View mViewGuessYouLike;// 猜你喜欢按钮
    private TextView tvGuessYouLike;
    private int mFastBackTopTipsTimes = -1;// 回到顶端的提示显示次数，-1未初始化
    private View mViewPopPanel;// 回到顶部提示的面板
    private boolean mIsSetPriceUseDiffSize = false;
    private AnimationSet hideAnimationSet = null;
    private AnimationSet showAnimationSet = null;

    /**
     * 隐藏猜你喜欢按钮
     */
    public void hideGuessYouLikeButton() {
        // Only a visible button is animated, and pending 621 messages are removed so a queued hide
        // does not run again.
        if (mViewGuessYouLike != null && mViewGuessYouLike.getVisibility() == View.VISIBLE) {
            setHideAnimation(mViewGuessYouLike, 800);
            mHandler.removeMessages(621);
        }
    }

    /**
     * 隐藏FastBackTopTip的面板
     */
    public void hideFastBackTopTips() {
        // The panel is hidden without animation and its reference is dropped, so later hides do
        // nothing until mViewPopPanel is set again.
        if (mViewPopPanel != null && mViewPopPanel.getVisibility() == View.VISIBLE) {
            mViewPopPanel.setVisibility(View.INVISIBLE);
            mHandler.removeMessages(619);
            mViewPopPanel = null;
        }
    }

    private void setHideAnimation(final View view, int duration) {
        // A null view or a negative duration does nothing.
        if (view != null && duration >= 0) {

            // Once the stored set has started, later calls neither build nor start another one;
            // only a missing or never-started set is replaced.
            if (hideAnimationSet == null || hideAnimationSet.hasStarted() == false) {
                hideAnimationSet = new AnimationSet(false);
                // Fill-after keeps the faded, shifted look after the end, while the listener below
                // also makes the view GONE.
                hideAnimationSet.setFillAfter(true);
                hideAnimationSet.setDuration(duration);
                hideAnimationSet.setInterpolator(new AccelerateInterpolator());

                AlphaAnimation mHideAnimation = new AlphaAnimation(1, 0);
                mHideAnimation.setDuration(duration);
                mHideAnimation.setFillAfter(true);

                mHideAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clearing the click listener and setting GONE stops the faded button from
                        // taking touches or layout space.
                        view.setOnClickListener(null);
                        view.setVisibility(View.GONE);
                    }
                });
                hideAnimationSet.addAnimation(mHideAnimation);

                // The view slides down by 80dp, converted to pixels for the device, while it fades
                // out.
                int offsetAdjust = CartDensityUtil.dip2px(mActivity, 80f);
                TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, 0, 0, offsetAdjust);
                mTranslateAnimation.setFillAfter(true);
                mTranslateAnimation.setDuration(duration);
                hideAnimationSet.addAnimation(mTranslateAnimation);

                view.startAnimation(hideAnimationSet);

            }
        }

    }

    /**
     * Mirrors setHideAnimation: the view fades in and slides up from the same 80dp offset on a
     * decelerating curve, with the same started-set check.
     */
    private void setShowAnimation(final View view, int duration) {
        if (view != null && duration >= 0) {

            if (showAnimationSet == null || showAnimationSet.hasStarted() == false) {
                showAnimationSet = new AnimationSet(false);
                showAnimationSet.setFillAfter(true);
                showAnimationSet.setDuration(duration);
                showAnimationSet.setInterpolator(new DecelerateInterpolator());

                AlphaAnimation mShowAnimation = new AlphaAnimation(0, 1);
                mShowAnimation.setDuration(duration);
                mShowAnimation.setFillAfter(true);
                showAnimationSet.addAnimation(mShowAnimation);

                int offsetAdjust = CartDensityUtil.dip2px(mActivity, 80f);
                TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, 0, offsetAdjust, 0);
                mTranslateAnimation.setFillAfter(true);
                mTranslateAnimation.setDuration(duration);
                showAnimationSet.addAnimation(mTranslateAnimation);

                view.startAnimation(showAnimationSet);
                // Setting VISIBLE after starting brings back a view that the hide listener left
                // GONE.
                view.setVisibility(View.VISIBLE);
            }


        }
    }

}
