/*
 * Drives two cart tips and a back-to-top action for a fragment. A bottom "guess you like" bubble
 * slides up and fades in. It hides itself after five seconds through a main-thread Handler
 * message, or slides down and fades out on a click or a call to hideGuessYouLikeButton. Tapping
 * the current tab in the activity's navigation bar sends a local broadcast, which the manager's
 * receiver turns into a scroll to the top of the cart list. onCreate must register the receiver
 * for that to work; onDestroy unregisters it, drops pending messages and clears every view, engine
 * and fragment reference.
 */
package com.taobao.android.trade.cart.recommend.extend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.utils.ViewMetrics;
import com.taobao.htao.android.R;
import com.taobao.tao.BaseActivity;
import com.taobao.tao.TBBaseFragment;
import com.taobao.tao.navigation.NavigationBarActivityWrapper;
import com.taobao.tao.navigation.NavigationBarView;
import com.taobao.tao.navigation.NavigationTabListener;

import java.lang.ref.WeakReference;

/**
 * 猜你喜欢入口，主要表现形式。在底部弹出的一个气泡以及回到顶端的气泡
 */
public class GuessTipsManager {
    /**
     * Handler message codes: the first hides the guess-you-like bubble, the second the back-to-top
     * tip.
     */
    public static final int EVENT_HIDE_GUESS_YOU_LIKE_BUTTON = 10;
    public static final int EVENT_HIDE_FAST_BACK_TOP = 20;

    /**
     * 猜你喜欢气泡
     */
    private View mViewGuessYouLike;
    View userGuideTip;

    /**
     * 回到当前页提示气泡
     * */
    private View mViewPopPanel;

    /**
     * 猜你喜欢的文本
     */
    private TextView tvGuessYouLike;

    protected AbsCartEngine<?, ? extends ICartAdapterView<?>> mEngine;
    private TBBaseFragment mFragment;

    private int mFastBackTopTipsTimes = 0;
    private Handler mHandler;
    /**
     * Set once the bubble has been shown, so it appears at most once per manager.
     */
    private boolean hasShow = false;

    /**
     * Kept so that a set which has already started blocks a second set of the same kind.
     */
    private AnimationSet hideAnimationSet = null;
    private AnimationSet showAnimationSet = null;
    /**
     * Local broadcast action shared by the navigation bar listener, the intent filter and the
     * receiver's check.
     */
    private static String BRAND_ICON_GO_TOP = "brandIconGoTop";

    public GuessTipsManager(final TBBaseFragment fragment, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine) {
        this.mFragment = fragment;
        this.mEngine = engine;
        // Bound to the main looper so the delayed hide messages run on the UI thread.
        mHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                // Once onDestroy has cleared mFragment, late messages do nothing.
                if (mFragment != null) {
                    switch (msg.what) {
                        case EVENT_HIDE_GUESS_YOU_LIKE_BUTTON:
                            hideGuessYouLikeButton();
                            break;
                        case EVENT_HIDE_FAST_BACK_TOP:
                            hideFastBackTopTips();
                        default:break;
                    }
                    super.handleMessage(msg);
                }
            }
        };

        // mFragment must be non-null here. The tab hook is installed only when the host is a
        // BaseActivity with a navigation wrapper and bar view; otherwise tapping the tab never
        // triggers back-to-top.
        if (mFragment.getActivity() != null && mFragment.getActivity() instanceof BaseActivity){
            NavigationBarActivityWrapper navigationBarActivityWrapper = ((BaseActivity)mFragment.getActivity()).getNavigationBarActivityWrapper();
            if (navigationBarActivityWrapper != null){
                NavigationBarView navigationBarView = navigationBarActivityWrapper.getNavigationBarView();
                if (navigationBarView != null){
                    // The listener holds only the engine's context and reaches this manager
                    // through the broadcast, so the bar keeps no reference to the manager.
                    navigationBarView.setNavigationBarListener(new InternalNavigationBarListener(BRAND_ICON_GO_TOP,mEngine.getContext()));
                }
            }
        }
    }

    public void showGuessYouLikeToast() {
        // The bubble proceeds only if it has not yet been looked up or shown and recommendations
        // exist; an empty tip text then stops it before any view work.
        if (mFragment != null && mViewGuessYouLike == null
                && !hasShow && existRecommend()) {
            String textGuessYouLike = getGuessYouLikeTip();

            if (TextUtils.isEmpty(textGuessYouLike)) {
                return;
            }
            // The views come from the fragment's root view, and bringToFront places the bubble
            // above its sibling views.
            mViewGuessYouLike = mFragment.mRootView.findViewById(R.id.layout_guess_u_like);
            tvGuessYouLike = (TextView) mFragment.mRootView.findViewById(R.id.tv_guess_you_like_text);
            if (tvGuessYouLike != null) {
                tvGuessYouLike.setText(textGuessYouLike);
            }
            mViewGuessYouLike.bringToFront();
            setShowAnimation(mViewGuessYouLike, 800);
            // The bubble hides itself 5000 ms after its 800 ms show animation starts, unless a
            // click or hideGuessYouLikeButton removes this message first.
            mHandler.sendEmptyMessageDelayed(EVENT_HIDE_GUESS_YOU_LIKE_BUTTON, 5000);
            mViewGuessYouLike.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideGuessYouLikeButton();
                            UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_GUESS_LIKE_TOAST_CLICK).build());
                        }
                    });
            hasShow = true;
            UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_GUESS_LIKE_TOAST_EXPOSURE).build());
        }
    }

    public void hideGuessYouLikeButton() {
        // Only a visible bubble is hidden, and removing the pending message keeps the timed hide
        // from running a second time.
        if (mViewGuessYouLike != null && mViewGuessYouLike.getVisibility() == View.VISIBLE) {
            setHideAnimation(mViewGuessYouLike, 800);
            mHandler.removeMessages(EVENT_HIDE_GUESS_YOU_LIKE_BUTTON);
        }
    }


    private void setShowAnimation(final View view, int duration) {
        // A null view or a negative duration is ignored, and a show set that has already started
        // blocks a new one.
        if (view == null || duration < 0 || (showAnimationSet != null && showAnimationSet.hasStarted())) {
            return;
        }
        showAnimationSet = new AnimationSet(false);
        showAnimationSet.setFillAfter(true);
        showAnimationSet.setDuration(duration);
        showAnimationSet.setInterpolator(new DecelerateInterpolator());
        // 透明度动画
        AlphaAnimation mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setDuration(duration);
        mShowAnimation.setFillAfter(true);
        showAnimationSet.addAnimation(mShowAnimation);
        // 位移动画
        int distanceY = ViewMetrics.dp2px(mFragment.getActivity(), 80);
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, 0, distanceY, 0);
        mTranslateAnimation.setFillAfter(true);
        mTranslateAnimation.setDuration(duration);
        showAnimationSet.addAnimation(mTranslateAnimation);
        view.startAnimation(showAnimationSet);
        // Visibility is set right after the animation starts, so the view is visible for the whole
        // slide-in.
        view.setVisibility(View.VISIBLE);
    }

    private void setHideAnimation(final View view, int duration) {
        if (view == null || duration < 0 || (hideAnimationSet != null && hideAnimationSet.hasStarted())) {
            return;
        }
        hideAnimationSet = new AnimationSet(false);
        hideAnimationSet.setFillAfter(true);
        hideAnimationSet.setDuration(duration);
        hideAnimationSet.setInterpolator(new AccelerateInterpolator());
        AlphaAnimation mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(duration);
        mHideAnimation.setFillAfter(true);
        // Only the alpha part carries the listener; when it ends, the click listener is removed
        // and the view becomes GONE, which the visibility checks then treat as hidden.
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setOnClickListener(null);
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hideAnimationSet.addAnimation(mHideAnimation);

        int distanceY = ViewMetrics.dp2px(mFragment.getActivity(), 80);
        // Mirrors the show motion: the view moves from its place down by distanceY while it fades
        // out.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, 0, 0, distanceY);
        mTranslateAnimation.setFillAfter(true);
        mTranslateAnimation.setDuration(duration);
        hideAnimationSet.addAnimation(mTranslateAnimation);

        view.startAnimation(hideAnimationSet);
    }

    public void clearAnimationAndHideTips() {
        // Hides the bubble at once with no animation; clearAnimation drops any running or
        // filled-after animation first.
        if (mViewGuessYouLike != null && mViewGuessYouLike.getVisibility() == View.VISIBLE) {
            mViewGuessYouLike.clearAnimation();
            mViewGuessYouLike.setVisibility(View.GONE);
        }
        hideFastBackTopTips();
    }

    /*判断猜你喜欢是否有推荐商品*/
    public boolean existRecommend() {
        return false;
    }

    /**
     * 获取猜你喜欢气泡的文案
     */
    public String getGuessYouLikeTip() {
        return null;
    }

    public void hideFastBackTopTips() {
        if (mViewPopPanel != null && mViewPopPanel.getVisibility() == View.VISIBLE) {
            // INVISIBLE keeps the tip's layout space, and clearing the reference turns later calls
            // into no-ops until a panel view is assigned again.
            mViewPopPanel.setVisibility(View.INVISIBLE);
            mHandler.removeMessages(EVENT_HIDE_FAST_BACK_TOP);
            mViewPopPanel = null;
        }
    }

    private void onNavCartIconClicked(){

        // The engine, its adapter view holder and its container manager must all be present; if
        // any is missing, the tap is ignored.
        if (mEngine != null && mEngine.getCartAdapterView() != null && mEngine.getContainerManager() != null) {
            View adapterView = mEngine.getCartAdapterView().get();
            if (adapterView != null) {
                // A ListView scrolls smoothly, while a RecyclerView jumps, and only when it has a
                // layout manager and at least one item.
                if (adapterView instanceof ListView) {
                    ((ListView)adapterView).smoothScrollToPosition(0);
                } else if (adapterView instanceof RecyclerView){
                    RecyclerView recyclerView = (RecyclerView)adapterView;

                    if (recyclerView.getLayoutManager() != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0){
                        recyclerView.scrollToPosition(0);
                    }
                }
                // Whenever an adapter view exists, the back-to-top tip is hidden and the tab click
                // tracked, even when an empty RecyclerView did not scroll.
                hideFastBackTopTips();
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_TABBAR_CART_TAB_CLICK).build());
            }
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BRAND_ICON_GO_TOP);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Both registration and unregistration use mEngine's context, so they must run before
        // onDestroy sets mEngine to null.
        LocalBroadcastManager.getInstance(mEngine.getContext()).registerReceiver(mReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(mEngine.getContext()).unregisterReceiver(mReceiver);
    }

    public void onCreate(){
        registerReceiver();
    }

    public void onDestroy() {
        unregisterReceiver();
        if(mHandler != null){
            // Removing all messages keeps a pending timed hide from touching views after they are
            // cleared.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        userGuideTip = null;
        mViewPopPanel = null;
        tvGuessYouLike = null;
        mViewGuessYouLike = null;
        hideAnimationSet = null;
        showAnimationSet = null;
        mEngine = null;
        mFragment = null;
    }

    /**
     * Acts only on the go-top action and turns the tab click into onNavCartIconClicked.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && BRAND_ICON_GO_TOP.equals(action)){
                onNavCartIconClicked();
            }
        }
    };

    /**
     * Static, so it holds no reference to the manager; the context is kept through a WeakReference
     * so the navigation bar does not keep it alive.
     */
    private static class InternalNavigationBarListener implements NavigationTabListener{
        private String mAction;
        private WeakReference<Context> mRefContext;

        private InternalNavigationBarListener() {

        }

        public InternalNavigationBarListener(String action,Context context){
            this.mAction = action;
            this.mRefContext = new WeakReference<Context>(context);
        }

        @Override
        public void onCurrentTabClicked() {
            // If the context has already been collected, the click is dropped.
            if (mRefContext != null && mRefContext.get() != null){
                LocalBroadcastManager.getInstance(mRefContext.get()).sendBroadcast(new Intent(mAction));
            }
        }

        @Override
        public void onCurrentTabDoubleTap() {

        }

        @Override
        public void onCurrentTabLongClicked() {

        }

        @Override
        public void onNavigationTabMessageChanged(String s) {

        }
    }
}
