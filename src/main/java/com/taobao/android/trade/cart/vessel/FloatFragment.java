/*
 * Base class for a bottom overlay. It inflates a shared layout with a root backdrop, a sliding
 * panel, a content container for subclasses and a status container for loading or empty views.
 * When the view is created, the backdrop fades in while the panel slides up; closing reverses both
 * and removes the fragment when the slide ends. Subclasses fill the content in initView and supply
 * the loading and empty view factories, which are fetched before initView runs.
 */
package com.taobao.android.trade.cart.vessel;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taobao.htao.android.R;

/**
 * 浮层容器
 * */
public abstract class FloatFragment extends DialogFragment {

    //style 是否全屏
    protected int themeResourceID = android.R.style.Theme_Translucent_NoTitleBar;

    protected Context mContext;

    protected FrameLayout mContentContainer;

    protected View mRootContainer;

    protected RelativeLayout mPanelContainer;

    protected FrameLayout mFlLoadingContainer;

    /**
     * Only dismissWithAnimation calls this listener; the inherited dismiss() does not.
     */
    private OnDismissListener mDismissListener;

    private VesselStatusView.ViewWrapper mLoadingViewWrapper;

    private VesselStatusView.ViewWrapper mEmptyViewWrapper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity, used later to inflate status views; it is set before any view is
        // created.
        mContext = getActivity();
        // setStyle has to run in onCreate, before the dialog or view is built, for the theme to
        // apply.
        setStyle(DialogFragment.STYLE_NORMAL, themeResourceID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.cart_float_dialog, container, false);
        mRootContainer = view.findViewById(R.id.float_root_container);
        mPanelContainer = (RelativeLayout)view.findViewById(R.id.float_container);
        mFlLoadingContainer=(FrameLayout)view.findViewById(R.id.float_loading_container);
        mContentContainer=(FrameLayout)view.findViewById(R.id.content_container);
        // The wrappers are read before initView, so a subclass that shows loading from initView
        // finds them already set.
        mLoadingViewWrapper = getLoadingViewWrapper();
        mEmptyViewWrapper = getEmptyViewWrapper();
        // A tap on the root container starts the animated close.
        mRootContainer.setOnClickListener(closeListener);
        initView();
        return view;
    }

    /**
     * 初始化容器
     * */
    public abstract void initView();

    /**
     * SDK使用者可以从此方法返回custom的view空页面
     */
    public abstract VesselStatusView.ViewWrapper getEmptyViewWrapper();

    /**
     * SDK使用者可以从此方法返回custom的view的loading
     */
    public abstract VesselStatusView.ViewWrapper getLoadingViewWrapper();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startAlphaDownAnimation(mRootContainer);
        startMoveUpAnimation();
    }

    /**
     * 透明度变为100%
     */
    public void startAlphaDownAnimation(View view){
        // Goes from fully transparent to opaque over 300 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        view.startAnimation(alphaAnimation);
    }

    /**
     * 透明度变为0
     */
    public void startAlphaUpAnimation(View view){
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        view.startAnimation(alphaAnimation);
    }

    /**
     * 在mPanelContainer上播放移动动画
     */
    protected void startMoveUpAnimation() {
        // Starts one panel height below its place (Y from 1 to 0 relative to itself) and slides up
        // over 300 ms, matching the fade-in.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(300);
        mPanelContainer.startAnimation(translateAnimation);
    }

    /**
     * 在mPanelContainer上播放移动动画，到最底层隐藏容器
     */
    protected void startMoveDownAnimation(){
        // Slides from its place to one own height down; fillAfter keeps the panel off screen after
        // the end, so it does not jump back before removal.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //执行完動畫後，隱藏
                if (FloatFragment.this.isAdded()) {
                    // The fragment may have been removed during the 300 ms, so it is dismissed
                    // only if still added; allowing state loss avoids an exception when the
                    // activity state was already saved.
                    FloatFragment.this.dismissAllowingStateLoss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mPanelContainer.startAnimation(translateAnimation);
    }

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissWithAnimation();
        }
    };

    /**
     * 播放隐藏动画
     */
    public void dismissWithAnimation() {
        // Needs the view to exist, because mRootContainer is set in onCreateView. Any running
        // fade-in on the root is cleared first, so the fade-out starts from the current state.
        mRootContainer.clearAnimation();
        startAlphaUpAnimation(mRootContainer);
        startMoveDownAnimation();
        // The listener fires at once, not when the 300 ms slide ends.
        if (mDismissListener != null) {
            mDismissListener.onDismissListener();
        }
    }

    public void showLoading(){
        // Removes any earlier status view first, so the loading view replaces an empty view
        // instead of stacking on it; a new view is inflated on each call. This needs the view to
        // exist, since the container and wrappers are set in onCreateView.
        mFlLoadingContainer.removeAllViews();
        mFlLoadingContainer.setVisibility(View.VISIBLE);
        View loadingView = mLoadingViewWrapper.getView(mContext);
        mFlLoadingContainer.addView(loadingView);
    }

    public void dismissLoading(){
        // Clears whichever status view is shown, including the empty view.
        mFlLoadingContainer.setVisibility(View.GONE);
        mFlLoadingContainer.removeAllViews();
    }

    /**
     * Uses the same container as loading, so showLoading and showEmptyView replace each other.
     */
    public void showEmptyView(){
        mFlLoadingContainer.removeAllViews();
        mFlLoadingContainer.setVisibility(View.VISIBLE);
        View loadingView = mEmptyViewWrapper.getView(mContext);
        mFlLoadingContainer.addView(loadingView);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.mDismissListener = listener;
    }

    public interface OnDismissListener {
        void onDismissListener();
    }

}
