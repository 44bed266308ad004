/*
 * Shows the shop's background image behind the home page and lets the user drag the page down to
 * reveal it. On tablets nothing is inflated, and sliding and the loft are switched off. Otherwise
 * the layout is inflated into the activity's shadow view and a loading spinner starts. The image
 * is then bound from the payload, or a default drawable is used. Once a qualifying payload is
 * bound, configLoftValid enables sliding and installs a drag listener. That listener fades the
 * collapsing header and a dimming overlay as the drag moves, opens the loft on finish, and logs a
 * click when the page is pulled to the bottom. The module and listener share the hideHeader flag.
 */
package com.taobao.android.shop.features.homepage.render;

import android.support.annotation.LayoutRes;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.behavior.DragHelperListener;
import com.taobao.android.shop.features.homepage.protocol.model.BaseFragmentModel;
import com.taobao.android.shop.features.homepage.protocol.model.LoftModel;
import com.taobao.android.shop.utils.ShopUTUtils;
import com.taobao.android.shop.utils.ShopUtils;
import com.taobao.android.shop.utils.ShopViewUtils;
import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.internal.pullrefresh.CustomProgressBar;

/**
 * 店铺背景图。 下拉出现loft，然后再切换到home的功能在此模块完成。
 */
public class ShopLoftModule extends ShopBaseModule<LoftModel> {

    /**
     * True while the collapsing bar has been made transparent, so a drag sets alpha 0 only once; a
     * zero drag distance, finishActivity and moveToTop reset it.
     */
    private boolean hideHeader;
    private TUrlImageView ivShadow;
    /**
     * Overlay whose alpha follows the drag distance.
     */
    private View viewAlpha;
    private CustomProgressBar progressBar;

    public ShopLoftModule(ShopHomePageActivity activity, LoftModel model, final int resId, View parentView) {
        super(activity, model, resId, parentView);
    }

    @Override
    protected void init(@LayoutRes int resId) {
        // On tablets the layout is never inflated, so configLoftValid and the drag listener are
        // never reached.
        if (activity != null && ShopViewUtils.isTabletDevice(activity)) {
            activity.setSlideEnabled(false);
            activity.setValidLoft(false);
        } else {
            super.init(resId);
            // Any non-null jumpLoft entry parameter opens the loft automatically after 1000 ms.
            // The finishing and destroyed check avoids acting on an activity that closed during
            // the delay.
            if (null != activity && null != activity.enterParams.get("jumpLoft")) {
                parentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            activity.gotoLoft();
                        }
                    }
                }, 1000);
            }
        }
    }


    @Override
    protected void makeView(@LayoutRes int resId) {
        // The parent given to the constructor is replaced by the activity's shadow view, so the
        // layout always lands there.
        parentView = activity.getShadowView();
        // With attachToRoot true the inflated children join the shadow view, which is why the
        // lookups below search parentView.
        LayoutInflater.from(activity).inflate(R.layout.shop_loft_bg_layout, (ViewGroup) parentView, true);
        // view and ivShadow refer to the same image view.
        this.view = ivShadow = (TUrlImageView) parentView.findViewById(R.id.iv_shadow);
        progressBar = (CustomProgressBar) parentView.findViewById(R.id.progress_bar_pull_refresh);
        viewAlpha = parentView.findViewById(R.id.view_alpha);

        // The spinner is shown and animating from the start, before any image is bound.
        progressBar.isInitShow(true);
        progressBar.setPaintColor(activity.getResources().getColor(R.color.SC_A_C));
        progressBar.startLoadingAnimaton();

        activity.setLoftModule(this);
    }

    @Override
    protected void bindingViewPayload() {
        // Mock path: when a mock loft URL exists and mockShopId() is true, the default image is
        // used and the loft is enabled without looking at the model.
        if (null != activity.getMockLoftUrl() && activity.mockShopId()) {
            ivShadow.setImageResource(R.drawable.shop_launch_default);
            configLoftValid();
        } else if (model != null && model.loftPayload != null && model.childComponentList != null && model.childComponentList.size() != 0
                && model.childComponentList.get(0) instanceof BaseFragmentModel) {
            // This branch is only reached when the payload is present and the first child
            // component is a BaseFragmentModel. If any check fails, configLoftValid is not called
            // and no drag listener is set here.
            if (null != model.loftPayload.launchImage && !TextUtils.isEmpty(model.loftPayload.launchImage.url)) {
                // The chosen URL is also stored on the model as coverUrl.
                model.coverUrl = model.loftPayload.launchImage.url;
                ivShadow.setImageUrl(model.coverUrl);
            } else {
                // A missing launch image still enables the loft, only with the default drawable.
                ivShadow.setImageResource(R.drawable.shop_launch_default);
            }
            configLoftValid();
        }
    }

    private void configLoftValid() {
        // 可以上拉下拉
        activity.setSlideEnabled(true);
        activity.setValidLoft(true);
        activity.setDragHelperListener(new ShopDragHelperListener());
    }

    @Override
    protected void makeSubView() {

    }

    private class ShopDragHelperListener implements DragHelperListener {

        /**
         * Set by moveToTop. It stops the header from hiding on the next position change only, then
         * onViewPositionChanged clears it.
         */
        private boolean fromOnResume;

        @Override
        public void finishActivity() {
            // Finishing the drag restores header opacity and opens the loft rather than closing
            // the activity.
            ViewCompat.setAlpha(activity.getCollapsingBarLayout(), 1.0f);
            hideHeader = false;
            activity.gotoLoft();
        }

        @Override
        public void onViewPositionChanged(final int dragDistance, final float dragValue) {
            // A distance of 0 means the page is back at its resting position, so the header is
            // shown again.
            if (dragDistance == 0) {
                ViewCompat.setAlpha(activity.getCollapsingBarLayout(), 1.0f);
                hideHeader = false;
            } else if (!hideHeader && !fromOnResume) {
                ViewCompat.setAlpha(activity.getCollapsingBarLayout(), 0.0f);
                hideHeader = true;
            }
            fromOnResume = false;
            // Overlay alpha falls as the drag grows and is floored at 0.3. For example, dragValue
            // 0.2 gives 0.7, and dragValue 0.8 gives 0.1, which is raised to 0.3.
            float ratio = 0.9f - dragValue;
            if (Float.compare(ratio, 0.3f) < 0) {
                ratio = 0.3f;
            }
            ViewCompat.setAlpha(viewAlpha, ratio);
            // Called on every position change, including a distance of 0.
            ShopUtils.switchVideo(activity, 4);
        }

        @Override
        public void moveToTop(boolean fromOnResume) {
            this.fromOnResume = fromOnResume;
            ViewCompat.setAlpha(activity.getCollapsingBarLayout(), 1.0f);
            hideHeader = false;
            // Skipped when the move to top comes from onResume.
            if (!fromOnResume) {
                ShopUtils.switchVideo(activity, 3);
            }
        }

        @Override
        public void closeToBottom() {
            // Only logs a click event carrying the seller id, shop id and a fixed spm value.
            String utString = "seller_id=" + activity.enterParams.getSellerId()
                    + ",shop_id=" + activity.enterParams.getShopId()
                    + ",spm=a2141.8279494.2812467.7099";
            ShopUTUtils.ShopUtClickOnHomePage("Button", "LoftPulldown", utString);
        }
    }

}
