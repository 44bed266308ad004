/*
 * Manages one reusable detail overlay fragment for the cart. It embeds the fragment into the host
 * activity's layout on request, closes it with or without animation, and lets the host pass the
 * back key to it. When the overlay closes with animation, the shared engine hides its discount
 * detail panel and refreshes.
 */
package com.taobao.android.trade.cart.vessel;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.taobao.htao.android.R;

/**
 * 购物车三极C容器（优惠抵价详情页）
 */
public class CartVesselDisplay {

    private AbsCartEngine mEngine;

    private VesselFloatFragment mVesselFragment;

    private Activity mActivity;

    /**
     * One fragment instance is created here and reused for every show, so its dismiss listener is
     * registered only once.
     */
    public CartVesselDisplay(Activity activity, AbsCartEngine engine) {
        this.mActivity = activity;
        mVesselFragment = new VesselFloatFragment();
        mEngine = engine;
        mVesselFragment.setOnDismissListener(new FloatFragment.OnDismissListener() {
            @Override
            public void onDismissListener() {
                if(mEngine != null) {
                    mEngine.getBottomChargeComponent().setVisibilityForDiscountDetailPanel(false);
                    mEngine.refresh(4);
                }
            }
        });
    }

    /**
     * 展示优惠抵价详情浮层
     * @param url
     */
    public void showCouponVesselFragment(String url){
         // Showing needs a FragmentActivity that is not finishing; otherwise the call does
         // nothing.
         if(mActivity != null && mActivity instanceof FragmentActivity && !mActivity.isFinishing()) {
             // The isAdded check keeps a second request from adding the same fragment twice, and
             // an empty URL leaves the overlay hidden.
             if(mVesselFragment != null && mVesselFragment.isAdded() == false && !TextUtils.isEmpty(url)) {
                 mVesselFragment.setUrl(url);
                 FragmentTransaction ft = ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();
                 // The fragment is added into the layout container under TAG instead of being
                 // shown as a separate dialog window.
                 ft.add(R.id.layout_coupon_fragment, mVesselFragment, VesselFloatFragment.TAG);
                 ft.commit();
             }
         }
    }

    /**
     * 关闭优惠抵价详情浮层
     */
    public void dismissCouponVesselFragment(){
        if(mVesselFragment != null && mVesselFragment.isAdded()) {
            mVesselFragment.dismissWithAnimation();
        }
    }

    /**
     * Closes at once without the slide-out, and unlike the animated path it never runs the dismiss
     * listener, so the engine is not refreshed.
     */
    public void dismiss(){
        if(mVesselFragment != null && mVesselFragment.isAdded()) {
            mVesselFragment.dismiss();
        }
    }

    /**
     * Returns true only for the back key while the overlay is attached, so the host skips its own
     * back handling then; all other keys return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(mVesselFragment != null && mVesselFragment.isAdded()) {
                    dismissCouponVesselFragment();
                    handled = true;
                }
        }
        return handled;
    }

}
