/*
 * Shows one of several tip windows after a mini app is favored or unfavored, with the window
 * chosen by the type given to the constructor. The four-argument showAsDropDown is the single
 * entry point: it asks the base class whether a window may show now, then builds a fresh
 * PopupWindow into the inherited mPopWindow. The windows are a favor-success banner, an unfavor
 * banner that closes after 1.5 s, a full-screen Lottie animation loaded from local files (falling
 * back to the favor banner), and a bottom follow bar whose button toggles favor state through
 * FavorStatusUpdater and animates. Each window writes the inherited currentShowingType when shown
 * and resets it on dismiss. If setPubAccountId was called, dismissing the favor banner or the
 * Lottie window opens a message-channel page 3 s later.
 */
package com.alibaba.triver.kit.pub.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.content.LocalBroadcastManager;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.common.CommonCallback;
import com.alibaba.triver.kit.api.model.CheckFavorModel;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alibaba.triver.kit.api.utils.ToastUtils;
import com.alibaba.triver.kit.impl.FavorStatusUpdater;
import com.alibaba.triver.kit.pub.impl.TBFollowProxyImpl;
import com.alibaba.triver.kit.utils.KitUtils;
import com.alibaba.triver.triver_render.utils.BitmapUtils;
import com.alibaba.triver.utils.CommonUtils;
import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.RoundFeature;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;
import tb.DefaultBitmapSupplier;
import tb.MiniApp;

/**
 * Only one window is tracked at a time: every show method overwrites mPopWindow. Later calls to
 * isShowing, followBarFavored and the delayed dismiss timers therefore act on the most recently
 * built window.
 */
public class TBCommonTipPopupWindow extends AliCommonTipPopupWindow {
    /**
     * Values compared against mType in showAsDropDown. Any type not listed here and not 9996 is
     * passed on to the base class.
     */
    public static final int FAVOR_SUCCESS_TYPE = 1;
    public static final int DISFAVOR_SUCCESS_TYPE = 3;
    public static final int FIRST_FAVOR_TYPE_LOTTIE=9;

    /**
     * Overwritten on every call to the four-argument showAsDropDown, even with null.
     * showFavorSuccessWindow reads it to replace the default title and subtitle.
     */
    private CheckFavorModel.AddFavoriteTip mAddFavoriteTip;


    private static final String TAG = "TBCommonTipPopupWindow";

    static {
        // Runs once, when the class is first loaded, before any instance exists.
        ComponentRegistry.register(2143067908);
    }

    /**
     * The type is fixed for the life of the instance and decides which window every showAsDropDown
     * call builds.
     */
    public TBCommonTipPopupWindow(Context context, MiniApp app, int type) {
        super(context, app, type);
    }

    /**
     * Delegates with every optional argument null, so a favor-success banner shows only the
     * default or configured texts.
     */
    @Override
    public boolean showAsDropDown(View anchor) {

        return showAsDropDown(anchor, null, null, null);
    }

    /**
     * Delegates so the given tip can override the favor-success title and subtitle.
     */
    @Override
    public boolean showAsDropDown(View anchor, CheckFavorModel.AddFavoriteTip addFavoriteTip) {
        return showAsDropDown(anchor, addFavoriteTip,null, null);
    }

    /**
     * Delegates into the four-argument form, which does the type dispatch.
     */
    @Override
    public boolean showAsDropDown(View anchor, CheckFavorModel.IsFavoriteTip tip) {
        return showAsDropDown(anchor, null, tip, null);
    }

    /**
     * For type 9996 the extras are read as a Map of options for the follow bar. Any other object
     * is treated the same as an empty map.
     */
    public boolean showAsDropDown(View anchor, Object extras) {
        return showAsDropDown(anchor, null, null, extras);
    }

    /**
     * Returns false only when the base-class gate refuses. A true result means a branch ran, not
     * that a window is visible: the favor banner can return early on its config switch, and every
     * branch skips showing while the Activity is finishing.
     */
    public boolean showAsDropDown(View anchor, CheckFavorModel.AddFavoriteTip addFavoriteTip,
                                  CheckFavorModel.IsFavoriteTip tip, Object extras) {
        // The gate compares the type already on screen with this instance's type. When it refuses,
        // nothing is stored or built.
        if (!canShowPopupWindow(currentShowingType, mType)) {
            return false;
        }

        // Stored before dispatch so that both showFavorSuccessWindow and the base-class
        // fall-through see the tip passed with this call.
        mAddFavoriteTip = addFavoriteTip;
        if (mType == FAVOR_SUCCESS_TYPE) {
            showFavorSuccessWindow(anchor);
            return true;
        }else if(mType == DISFAVOR_SUCCESS_TYPE){
            showDisfavorSuccessWindow(anchor);
            return true;
        }else if(mType == FIRST_FAVOR_TYPE_LOTTIE){
            showFirstFavorDownWithLottie(anchor);
            return true;
        }else if (mType == 9996) {
            showFollowGuideBar(anchor,extras);
            return true;
        }

        // Unhandled types reuse the base implementation with the stored add-favorite tip.
        return super.showAsDropDown(anchor, mAddFavoriteTip);
    }

    /**
     * Builds the bottom follow bar. It reads the optional keys "spm", "text", "isTabBarShow" and
     * "tabBarHeight" from extras, wires a button that favors or unfavors the app, and shows the
     * bar centered at the bottom. The bar view references are kept in fields so followBarFavored
     * and followBarUnfavored can animate them later.
     */
    private void showFollowGuideBar(View anchor,Object extras) {
        // Any exception from the exposure tracking is logged and ignored, so tracking can never
        // stop the bar from showing.
        try {
            Map<String,String> trackMap = new HashMap<>();
            trackMap.put("miniapp_id",mApp.getAppId());
            trackMap.put("miniapp_object_type","index");
            RVProxy.get(ITriverMonitorProxy.class).customAdvance("2201","Page_MiniApp","Page_MiniApp_Button-"+"CollectGuide",null,null,trackMap);
        }catch (Exception e){
            RVLogger.e(TAG,e);
        }
        // Defaults to an empty map so the containsKey and get calls below work when extras is null
        // or not a Map.
        Map map = new HashMap<>();
        if(extras!=null&&extras instanceof Map){
            map = (Map) extras;
        }
        String favSPM = null;
        // favSPM stays null when the key is absent. A present value is cast to String.
        if (map.containsKey("spm")) {
            favSPM = (String) map.get("spm");
        }

        // A new content view is inflated on each call, and the fields below are repointed to its
        // children. Views from an earlier bar are no longer reachable through them.
        View mContentView = View.inflate(mContext, R.layout.triver_favor_component_view, null);
        mFollowBarAttentionLogo = mContentView.findViewById(R.id.attentionLogo);
        mFollowBarAttentionLogoNew = mContentView.findViewById(R.id.attentionLogoNew);

        mFollowBarAttentionText = mContentView.findViewById(R.id.attentionTxt);
        mFollowBarAttentionView = mContentView.findViewById(R.id.attentionBnt);
        mFollowBarBackgroundView = mContentView.findViewById(R.id.favorBackView);

        // Read once and reused for the button label, the favored label and both failure toasts, so
        // the text comparison in the click handler uses the same value.
        final String subscribeStr = KitUtils.getPubSubscribeString();

        mFollowBarAttentionText.setText(subscribeStr);
        // Exactly one of the two logo views is visible. The public followBarFavored and
        // followBarUnfavored apply the same relationship test to pick which logo they hide or
        // show.
        if (KitUtils.getRelationshipType() != KitUtils.RelationshipType.FOLLOW) {
            mFollowBarAttentionLogo.setVisibility(View.GONE);
            mFollowBarAttentionLogoNew.setVisibility(View.VISIBLE);
        } else {
            mFollowBarAttentionLogo.setVisibility(View.VISIBLE);
            mFollowBarAttentionLogoNew.setVisibility(View.GONE);
        }

        final TUrlImageView iconView = mContentView.findViewById(R.id.icon);
        TextView contentView = mContentView.findViewById(R.id.content);
        ImageView contentClose = mContentView.findViewById(R.id.close);

        // Rounds the app icon corners with a 15 dp radius, converted to pixels for the current
        // density.
        RoundFeature f2 = new RoundFeature();
        f2.setRadius(DensityUtils.dpToPx(mContext, 15));
        iconView.addFeature(f2);

        iconView.setImageUrl(mApp.getIconUrl());

        // When "text" is absent, the content text keeps whatever the layout defines. A present
        // value is cast to String.
        String text = (String) map.get("text");
        if (text != null) {
            contentView.setText(text);
        }
        // Final copy so the anonymous click listener can capture it.
        final String favoriteSPM = favSPM;
        mFollowBarAttentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click tracking is isolated the same way as the exposure tracking, so a failure
                // there does not block the favor request.
                try {
                    Map<String,String> trackMap = new HashMap<>();
                    trackMap.put("miniapp_id",mApp.getAppId());
                    trackMap.put("miniapp_object_type","index");
                    RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101","Page_MiniApp","Page_MiniApp_Button-"+"CollectGuide",null,null,trackMap);
                }catch (Exception e){
                    RVLogger.e(TAG,e);
                }
                RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TRVFollowBarPage", "followClick", 1, mApp.getAppId());
                // Disables the button for 1000 ms, so repeated taps in that window cannot start a
                // second favor or unfavor request.
                mFollowBarAttentionView.setEnabled(false);
                mFollowBarAttentionView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFollowBarAttentionView.setEnabled(true);
                    }
                }, 1000);

                // Closes the bar 2000 ms after any tap, whatever the request outcome. If the
                // Activity is finishing by then, only the showing type is reset and dismiss is not
                // called.
                mFollowBarBackgroundView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mContext != null && mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                            AliCommonTipPopupWindow.resetCurrentShowingType();
                        } else {
                            if (null != mPopWindow && mPopWindow.isShowing()) {
                                mPopWindow.dismiss();
                            }
                        }
                    }
                }, 2000);

                // Favor state comes from the label text. When it equals the formatted favored
                // string, which is exactly what followBarFavored writes, this tap unfavors.
                // Otherwise it favors. For example, after a successful favor the label holds the
                // favored string, so the next tap takes the unfavor path.
                if (TextUtils.equals(mFollowBarAttentionText.getText(),
                        String.format(mContext.getResources().getString(R.string.triver_favored_or_subscribed), subscribeStr))) {
                    //have already favored, cancel favor
                    FavorStatusUpdater.unfavor(mApp, new CommonCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            // A true result broadcasts the new unfavored state and animates the
                            // bar back to its initial look. A false result only shows a toast, and
                            // the label stays favored.
                            if (result) {
                                // Sent through LocalBroadcastManager, so only receivers registered
                                // with it in this process get the "appId" and "isFavored" extras.
                                Intent intent = new Intent("wml_broadcast_update_favor");
                                intent.putExtra("appId", mApp.getAppId());
                                intent.putExtra("isFavored", false);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                followBarUnfavored();
                            } else {
                                // The failure message is formatted with the same subscribe string
                                // shown on the button.
                                toast(String.format(mContext.getResources().getString(R.string.triver_unsubscribe_fail_hint), subscribeStr));
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            // A transport or server failure gives the same toast as a false
                            // result, and the label is left unchanged.
                            toast(String.format(mContext.getResources().getString(R.string.triver_unsubscribe_fail_hint), subscribeStr));
                        }
                    });
                } else {
                    //not favored yet, favor
                    FavorStatusUpdater.favor(mApp, favoriteSPM, new CommonCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            // A null result is treated like false, so only an explicit true
                            // updates the label and sends the broadcast.
                            if (result != null && result) {
                                Intent intent = new Intent("wml_broadcast_update_favor");
                                intent.putExtra("appId", mApp.getAppId());
                                intent.putExtra("isFavored", true);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                // Rewrites the label to the favored string, which flips the
                                // decision above for the next tap.
                                followBarFavored();
                            } else {
                                toast(String.format(mContext.getResources().getString(R.string.triver_subscribe_fail_hint), subscribeStr));
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            // On failure the label keeps its unfavored text, so a retry tap favors
                            // again.
                            toast(String.format(mContext.getResources().getString(R.string.triver_subscribe_fail_hint), subscribeStr));
                        }
                    });
                }
            }
        });

        // Built with a fully transparent background, and this window does not call
        // addGaussianBlur, so the inflated layout's own drawables are all that show.
        mPopWindow = new PopupWindow(mContext);
        ColorDrawable dw = new ColorDrawable(0x0);
        mPopWindow.setBackgroundDrawable(dw);
        mPopWindow.setContentView(mContentView);
        // 外部不消费点击事件
        mPopWindow.setOutsideTouchable(false);
        //焦点
        mPopWindow.setFocusable(false);
        //是否允许顶部超过屏幕
        mPopWindow.setClippingEnabled(false);
        //动画
        mPopWindow.setAnimationStyle(R.style.triver_pop_follow_bar_style);

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        // Fixed 42 dp height. At density 3.0 that is 126 px.
        mPopWindow.setHeight(DensityUtils.dpToPx(mContext, 42));
        // The width margin is 96 raw pixels, not dp. On a 1080 px wide screen the bar is 984 px
        // wide, whatever the density.
        mPopWindow.setWidth(dm.widthPixels - 96);

        // A tap on the bar body dismisses it. The attention button has its own listener, so taps
        // on it run the favor logic instead.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
            }
        });

        // The close icon dismisses the same way as tapping the body.
        contentClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
            }
        });

        // Non-Activity contexts pass this check. An Activity context passes only while it is not
        // finishing.
        if (mContext != null && (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing())) {
            // Set before showing so the base-class gate sees the follow bar as the current window.
            currentShowingType = 9996;
            // On dismiss the shared showing type is reset, and the static favorBarPopupWindow
            // reference in TBFollowProxyImpl is cleared.
            mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AliCommonTipPopupWindow.resetCurrentShowingType();
                    TBFollowProxyImpl.favorBarPopupWindow=null;
                }
            });
            // The bar sits 67 dp above the anchor window's bottom edge. The tab bar height is
            // added as raw pixels when "isTabBarShow" is true. At density 3.0 with tabBarHeight
            // 150, the y offset is 201 + 150 = 351 px.
            try {
                // Both values come from the map through casts. A wrong type, or a missing
                // "tabBarHeight" when the flag is true, throws and is caught below.
                if(map.containsKey("isTabBarShow")&&(Boolean)map.get("isTabBarShow")){
                    int tabBarHeight = (int) map.get("tabBarHeight");
                    mPopWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dpToPx(mContext, 67) + tabBarHeight);
                }else{
                    mPopWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dpToPx(mContext, 67));
                }
            }catch (Exception e){
                // Any failure in the tab-bar branch falls back to the plain 67 dp offset, so the
                // bar is still shown.
                mPopWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dpToPx(mContext, 67));
            }
        }
    }

    /**
     * Assigned only by showFollowGuideBar. Calling followBarFavored or followBarUnfavored before a
     * bar was built passes nulls to the animation code.
     */
    private ImageView mFollowBarAttentionLogo;
    private TextView mFollowBarAttentionLogoNew;
    private TextView mFollowBarAttentionText;
    private View mFollowBarAttentionView;
    private View mFollowBarBackgroundView;

    /**
     * Chooses the logo that showFollowGuideBar made visible, so the animation hides the one the
     * user actually sees.
     */
    public void followBarFavored() {
        if (KitUtils.getRelationshipType() != KitUtils.RelationshipType.FOLLOW) {
            followBarFavored(mFollowBarAttentionView, mFollowBarAttentionLogoNew, mFollowBarAttentionText, mFollowBarBackgroundView);
        } else {
            followBarFavored(mFollowBarAttentionView, mFollowBarAttentionLogo, mFollowBarAttentionText, mFollowBarBackgroundView);
        }
    }

    /**
     * Runs two animator sets at once, one on the button and one on the bar background. The button
     * shrinks to 0.6 and fades out in 200 ms. On end it swaps to the favored look, then fades back
     * in while bouncing 0.6→1.2→1.02→1.04→1.0 in 100 ms steps. The parameter
     * mFollowBarBackgroundView shadows the field of the same name.
     */
    private void followBarFavored(final View mAttentionView, final View mAttentionLogo, final TextView mAttentionText, final View mFollowBarBackgroundView) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator textAlphaAnimator = ObjectAnimator.ofFloat(mAttentionView, "alpha", 1.0f, 0.0f);
        textAlphaAnimator.setDuration(200);

        ObjectAnimator textScalexAnimator = ObjectAnimator.ofFloat(mAttentionView, "scaleX", 1.0f, 0.6f);
        textScalexAnimator.setDuration(200);

        ObjectAnimator textScaleyAnimator = ObjectAnimator.ofFloat(mAttentionView, "scaleY", 1.0f, 0.6f);
        textScaleyAnimator.setDuration(200);

        // play() with no after() starts all three animators together when the set starts.
        animatorSet.play(textAlphaAnimator);
        animatorSet.play(textScalexAnimator);
        animatorSet.play(textScaleyAnimator);

        // An interpolator set on the AnimatorSet is applied to each child animator.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Uses the field explicitly rather than the shadowing parameter. Both refer to the
                // same view when called through the public followBarFavored.
                TBCommonTipPopupWindow.this.mFollowBarBackgroundView.setBackgroundResource(R.drawable.triver_unfavor_border_light);
                mAttentionLogo.setVisibility(View.GONE);
                // This exact formatted string is what the click handler compares against to decide
                // that the next tap should unfavor.
                mAttentionText.setText(String.format(mContext.getResources().getString(R.string.triver_favored_or_subscribed), KitUtils.getPubSubscribeString()));
                mAttentionText.setTextColor(mContext.getResources().getColor(R.color.triver_favor_text_color_light_favored));

                // Created only after the shrink finishes, so the new label and colour are already
                // in place when the button grows back.
                AnimatorSet textTrainsAnimatorSet = new AnimatorSet();

                ObjectAnimator textAlphaTrainsAnimator = ObjectAnimator.ofFloat(mAttentionView, "alpha", 0.0f, 1.0f);
                textAlphaTrainsAnimator.setDuration(100);

                ObjectAnimator textScalexTrainsAnimator1 = ObjectAnimator.ofFloat(mAttentionView, "scaleX", 0.6f, 1.2f);
                textScalexTrainsAnimator1.setDuration(100);

                ObjectAnimator textScaleyTrainsAnimator1 = ObjectAnimator.ofFloat(mAttentionView, "scaleY", 0.6f, 1.2f);
                textScaleyTrainsAnimator1.setDuration(100);

                ObjectAnimator textScalexTrainsAnimator2 = ObjectAnimator.ofFloat(mAttentionView, "scaleX", 1.2f, 1.02f);
                textScalexTrainsAnimator2.setDuration(100);

                ObjectAnimator textScaleyTrainsAnimator2 = ObjectAnimator.ofFloat(mAttentionView, "scaleY", 1.2f, 1.02f);
                textScaleyTrainsAnimator2.setDuration(100);

                ObjectAnimator textScalexTrainsAnimator3 = ObjectAnimator.ofFloat(mAttentionView, "scaleX", 1.02f, 1.04f);
                textScalexTrainsAnimator3.setDuration(100);

                ObjectAnimator textScaleyTrainsAnimator3 = ObjectAnimator.ofFloat(mAttentionView, "scaleY", 1.02f, 1.04f);
                textScaleyTrainsAnimator3.setDuration(100);

                ObjectAnimator textScalexTrainsAnimator4 = ObjectAnimator.ofFloat(mAttentionView, "scaleX", 1.04f, 1.0f);
                textScalexTrainsAnimator4.setDuration(100);

                ObjectAnimator textScaleyTrainsAnimator4 = ObjectAnimator.ofFloat(mAttentionView, "scaleY", 1.04f, 1.0f);
                textScaleyTrainsAnimator4.setDuration(100);

                // Timeline: alpha and the first scale step run 0–100 ms, then the chained scale
                // steps run 100–200, 200–300 and 300–400 ms. The bounce ends at 1.0.
                textTrainsAnimatorSet.play(textAlphaTrainsAnimator);
                textTrainsAnimatorSet.play(textScalexTrainsAnimator1);
                textTrainsAnimatorSet.play(textScaleyTrainsAnimator1);
                textTrainsAnimatorSet.play(textScalexTrainsAnimator2).after(textScalexTrainsAnimator1);
                textTrainsAnimatorSet.play(textScaleyTrainsAnimator2).after(textScaleyTrainsAnimator1);
                textTrainsAnimatorSet.play(textScalexTrainsAnimator3).after(textScalexTrainsAnimator2);
                textTrainsAnimatorSet.play(textScaleyTrainsAnimator3).after(textScaleyTrainsAnimator2);
                textTrainsAnimatorSet.play(textScalexTrainsAnimator4).after(textScalexTrainsAnimator3);
                textTrainsAnimatorSet.play(textScaleyTrainsAnimator4).after(textScaleyTrainsAnimator3);

                textTrainsAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                textTrainsAnimatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Starts the button shrink. The background set below starts right after, so both run in
        // parallel.
        animatorSet.start();

        // The background pulses alongside the button: alpha 1→0.5 over 200 ms then back over 100
        // ms, and scale 1→0.8 over 200 ms followed by four 100 ms steps through 1.2, 1.02 and 1.04
        // to 1.0. That makes 600 ms in total.
        AnimatorSet backgroundAnimatorSet = new AnimatorSet();

        ObjectAnimator backgroundAlphaAnimator1 = ObjectAnimator.ofFloat(mFollowBarBackgroundView, "alpha", 1.0f, 0.5f);
        backgroundAlphaAnimator1.setDuration(200);
        ObjectAnimator backgroundAlphaAnimator2 = ObjectAnimator.ofFloat(mFollowBarBackgroundView, "alpha", 0.5f, 1.0f);
        backgroundAlphaAnimator2.setDuration(100);

        ObjectAnimator backgroundScaleXAnimator1 = ObjectAnimator.ofFloat(mFollowBarBackgroundView, "scaleX", 1.0f, 0.8f);
        backgroundScaleXAnimator1.setDuration(200);
        ObjectAnimator backgroundScaleYAnimator1 = ObjectAnimator.ofFloat(mFollowBarBackgroundView, "scaleY", 1.0f, 0.8f);
        backgroundScaleYAnimator1.setDuration(200);

        ObjectAnimator backgroundScaleXAnimator2 = ObjectAnimator.ofFloat(mFollowBarBackgroundView, "scaleX", 0.8f, 1.2f);
        backgroundScaleXAnimator2.setDuration(100);
        ObjectAnimator backgroundScaleYAnimator2 = ObjectAnimator.ofFloat(mFollowBarBackgroundView, "scaleY", 0.8f, 1.2f);
        backgroundScaleYAnimator2.setDuration(100);

        ObjectAnimator backgroundScaleXAnimator3 = ObjectAnimator.ofFloat(mFollowBarBackgroundView, "scaleX", 1.2f, 1.02f);
        backgroundScaleXAnimator3.setDuration(100);
        ObjectAnimator backgroundScaleYAnimator3 = ObjectAnimator.ofFloat(mFollowBarBackgroundView, "scaleY", 1.2f, 1.02f);
        backgroundScaleYAnimator3.setDuration(100);

        ObjectAnimator backgroundScaleXAnimator4 = ObjectAnimator.ofFloat(mFollowBarBackgroundView, "scaleX", 1.02f, 1.04f);
        backgroundScaleXAnimator4.setDuration(100);
        ObjectAnimator backgroundScaleYAnimator4 = ObjectAnimator.ofFloat(mFollowBarBackgroundView, "scaleY", 1.02f, 1.04f);
        backgroundScaleYAnimator4.setDuration(100);

        ObjectAnimator backgroundScaleXAnimator5 = ObjectAnimator.ofFloat(mFollowBarBackgroundView, "scaleX", 1.04f, 1.0f);
        backgroundScaleXAnimator5.setDuration(100);
        ObjectAnimator backgroundScaleYAnimator5 = ObjectAnimator.ofFloat(mFollowBarBackgroundView, "scaleY", 1.04f, 1.0f);
        backgroundScaleYAnimator5.setDuration(100);

        // Alpha and scale chains are independent. Alpha ends at 300 ms, and scale continues until
        // 600 ms.
        backgroundAnimatorSet.play(backgroundAlphaAnimator1);
        backgroundAnimatorSet.play(backgroundAlphaAnimator2).after(backgroundAlphaAnimator1);
        backgroundAnimatorSet.play(backgroundScaleXAnimator1);
        backgroundAnimatorSet.play(backgroundScaleYAnimator1);
        backgroundAnimatorSet.play(backgroundScaleXAnimator2).after(backgroundScaleXAnimator1);
        backgroundAnimatorSet.play(backgroundScaleYAnimator2).after(backgroundScaleYAnimator1);
        backgroundAnimatorSet.play(backgroundScaleXAnimator3).after(backgroundScaleXAnimator2);
        backgroundAnimatorSet.play(backgroundScaleYAnimator3).after(backgroundScaleYAnimator2);
        backgroundAnimatorSet.play(backgroundScaleXAnimator4).after(backgroundScaleXAnimator3);
        backgroundAnimatorSet.play(backgroundScaleYAnimator4).after(backgroundScaleYAnimator3);
        backgroundAnimatorSet.play(backgroundScaleXAnimator5).after(backgroundScaleXAnimator4);
        backgroundAnimatorSet.play(backgroundScaleYAnimator5).after(backgroundScaleYAnimator4);

        backgroundAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // The listener's callbacks have empty bodies, so the end state is simply where the
        // animators leave the view.
        backgroundAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        backgroundAnimatorSet.start();
    }

    /**
     * Uses the same logo choice as followBarFavored, so the logo hidden on favor is the one shown
     * again.
     */
    public void followBarUnfavored() {
        if (KitUtils.getRelationshipType() != KitUtils.RelationshipType.FOLLOW) {
            followBarUnfavored(mFollowBarAttentionView, mFollowBarAttentionLogoNew, mFollowBarAttentionText, mFollowBarBackgroundView);
        } else {
            followBarUnfavored(mFollowBarAttentionView, mFollowBarAttentionLogo, mFollowBarAttentionText, mFollowBarBackgroundView);
        }
    }

    /**
     * Reverses the favored look with a quicker, simpler motion. The button shrinks and fades in
     * 100 ms, switches back to the unfavored background, logo and plain label, then grows 0.6→1.0
     * and fades in over 200 ms. The background dips to 0.8 scale and 0.5 alpha over 150 ms and
     * returns over 100 ms, with no overshoot.
     */
    private void followBarUnfavored(final View mAttentionView, final View mAttentionLogo, final TextView mAttentionText, final View mFollowBarBackgroundView) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator textAlphaAnimator = ObjectAnimator.ofFloat(mAttentionView, "alpha", 1.0f, 0.0f);
        textAlphaAnimator.setDuration(100);

        ObjectAnimator textScalexAnimator = ObjectAnimator.ofFloat(mAttentionView, "scaleX", 1.0f, 0.6f);
        textScalexAnimator.setDuration(100);

        ObjectAnimator textScaleyAnimator = ObjectAnimator.ofFloat(mAttentionView, "scaleY", 1.0f, 0.6f);
        textScaleyAnimator.setDuration(100);

        animatorSet.play(textAlphaAnimator);
        animatorSet.play(textScalexAnimator);
        animatorSet.play(textScaleyAnimator);

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Sets the field's view, which is the same background view passed in through the
                // public method.
                TBCommonTipPopupWindow.this.mFollowBarBackgroundView.setBackgroundResource(R.drawable.triver_favor_bg2);
                mAttentionLogo.setVisibility(View.VISIBLE);
                // The plain subscribe string no longer equals the favored text, so the next tap
                // takes the favor path.
                mAttentionText.setText(KitUtils.getPubSubscribeString());
                mAttentionText.setTextColor(mContext.getResources().getColor(R.color.triver_favor_text_color_light));

                AnimatorSet textTrainsAnimatorSet = new AnimatorSet();

                ObjectAnimator textAlphaTrainsAnimator = ObjectAnimator.ofFloat(mAttentionView, "alpha", 0.0f, 1.0f);
                textAlphaTrainsAnimator.setDuration(200);

                ObjectAnimator textScalexTrainsAnimator1 = ObjectAnimator.ofFloat(mAttentionView, "scaleX", 0.6f, 1.0f);
                textScalexTrainsAnimator1.setDuration(200);

                ObjectAnimator textScaleyTrainsAnimator1 = ObjectAnimator.ofFloat(mAttentionView, "scaleY", 0.6f, 1.0f);
                textScaleyTrainsAnimator1.setDuration(200);

                textTrainsAnimatorSet.play(textAlphaTrainsAnimator);
                textTrainsAnimatorSet.play(textScalexTrainsAnimator1);
                textTrainsAnimatorSet.play(textScaleyTrainsAnimator1);

                textTrainsAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                textTrainsAnimatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();

        AnimatorSet backgroundAnimatorSet = new AnimatorSet();

        ObjectAnimator backgroundAlphaAnimator1 = ObjectAnimator.ofFloat(mFollowBarBackgroundView, "alpha", 1.0f, 0.5f);
        backgroundAlphaAnimator1.setDuration(150);
        ObjectAnimator backgroundAlphaAnimator2 = ObjectAnimator.ofFloat(mFollowBarBackgroundView, "alpha", 0.5f, 1.0f);
        backgroundAlphaAnimator2.setDuration(100);

        ObjectAnimator backgroundScaleXAnimator1 = ObjectAnimator.ofFloat(mFollowBarBackgroundView, "scaleX", 1.0f, 0.8f);
        backgroundScaleXAnimator1.setDuration(150);

        ObjectAnimator backgroundScaleYAnimator1 = ObjectAnimator.ofFloat(mFollowBarBackgroundView, "scaleY", 1.0f, 0.8f);
        backgroundScaleYAnimator1.setDuration(150);

        ObjectAnimator backgroundScaleXAnimator2 = ObjectAnimator.ofFloat(mFollowBarBackgroundView, "scaleX", 0.8f, 1.0f);
        backgroundScaleXAnimator2.setDuration(100);

        ObjectAnimator backgroundScaleYAnimator2 = ObjectAnimator.ofFloat(mFollowBarBackgroundView, "scaleY", 0.8f, 1.0f);
        backgroundScaleYAnimator2.setDuration(100);

        // Timeline: both alpha and scale go down during 0–150 ms and back up during 150–250 ms.
        backgroundAnimatorSet.play(backgroundAlphaAnimator1);
        backgroundAnimatorSet.play(backgroundAlphaAnimator2).after(backgroundAlphaAnimator1);
        backgroundAnimatorSet.play(backgroundScaleXAnimator1);
        backgroundAnimatorSet.play(backgroundScaleYAnimator1);
        backgroundAnimatorSet.play(backgroundScaleXAnimator2).after(backgroundScaleXAnimator1);
        backgroundAnimatorSet.play(backgroundScaleYAnimator2).after(backgroundScaleYAnimator1);

        backgroundAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        backgroundAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        backgroundAnimatorSet.start();
    }

    /**
     * Shows a string resource through ToastUtils with this window's context.
     */
    protected void toast(@StringRes int msg) {
        ToastUtils.showToast(mContext, msg);
    }

    /**
     * Used for the formatted subscribe and unsubscribe failure messages, which are built at
     * runtime.
     */
    protected void toast(CharSequence msg) {
        ToastUtils.showToast(mContext, msg);
    }

    /**
     * Builds a full-width banner at the top of the anchor's window. Its title is formatted with
     * the subscribe string and the app name, and its background is the processed screen capture
     * from addGaussianBlur. It closes itself after 1500 ms, or earlier on any tap.
     */
    private void showDisfavorSuccessWindow(View anchor) {
        View mContentView = View.inflate(mContext, R.layout.triver_pub_unfavor_success, null);
        TextView tvGuideTip = (TextView) mContentView.findViewById(R.id.title);
        ImageView icClose = (ImageView) mContentView.findViewById(R.id.close);

        tvGuideTip.setText(String.format(mContext.getResources().getString(R.string.triver_disfavor_success_v2), KitUtils.getPubSubscribeString(), mApp.getAppName()));
        //实例化一个ActionBar.LayoutParams大小的窗口
        mPopWindow = new PopupWindow(mContext);
        mPopWindow.setContentView(mContentView);
        // 外部不消费点击事件
        mPopWindow.setOutsideTouchable(false);
        //焦点
        mPopWindow.setFocusable(false);
        //是否允许顶部超过屏幕
        mPopWindow.setClippingEnabled(false);
        //动画
        mPopWindow.setAnimationStyle(R.style.triver_pop_anim_style);
        // WRAP_CONTENT is negative, so addGaussianBlur falls back to the content view's measured
        // height for the capture size.
        mPopWindow.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        mPopWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);

        // Must follow setContentView and setHeight, because addGaussianBlur measures the content
        // view and reads the window height.
        addGaussianBlur();

        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
            }
        });
        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
            }
        });
        // mContext must be an Activity here, because it is cast without a type check. The window
        // is skipped while that Activity is finishing.
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            // Marked as showing before the window appears, and reset by the dismiss listener
            // whether it closes by tap or by timer.
            currentShowingType = DISFAVOR_SUCCESS_TYPE;
            mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AliCommonTipPopupWindow.resetCurrentShowingType();
                }
            });
            mPopWindow.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            // After 1500 ms the banner is dismissed if it is still showing. If the Activity is
            // finishing, only the showing type is reset.
            mContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mContext != null && ((Activity) mContext).isFinishing()) {
                        AliCommonTipPopupWindow.resetCurrentShowingType();
                    } else {
                        if (null != mPopWindow && mPopWindow.isShowing()) {
                            mPopWindow.dismiss();
                        }
                    }
                }
            }, 1500);
        }
    }

    /**
     * 获取开关，如果该功能需关闭，返回true
     */
    private boolean closeFavSuccessNormalGuide(){
        // Returns true only when the config proxy exists, the "group_windmill_common" group is
        // non-empty, and the key holds exactly the lowercase string "true". A missing proxy, group
        // or key, or a value such as "TRUE", leaves the banner enabled.
        IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
        if (configProxy != null) {
            Map<String, String> configs = configProxy.getConfigsByGroup("group_windmill_common");
            if (configs != null && !configs.isEmpty()) {
                if("true".equals(configs.get("closeFollowSuccessNormalGuide4HugeCycle"))){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns without building anything when the config switch is on. currentShowingType is then
     * left untouched and showAsDropDown still reports true. Otherwise it picks texts, builds a top
     * banner with a processed background, and closes it after 8 s.
     */
    private void showFavorSuccessWindow(View anchor) {
        if(closeFavSuccessNormalGuide()){
            return;
        }

        View mContentView = View.inflate(mContext, R.layout.triver_pub_favor_success, null);
        TextView tvGuideTip = (TextView) mContentView.findViewById(R.id.title);
        ImageView icClose = (ImageView) mContentView.findViewById(R.id.close);
        ImageView guideTipImageView = (ImageView) mContentView.findViewById(R.id.image_tip);

        // Hidden by default. Only the resource-string branch below can make the image visible.
        guideTipImageView.setVisibility(View.GONE);

        TextView subTitle = mContentView.findViewById(R.id.subtitle);

        String first = null;
        String second = null;
        // Text sources in priority order: a configured tip pair, then a follow tip pair (special
        // or default per app id), then resource strings. Only the last branch mentions the app
        // name.
        if(KitUtils.isConfiguredFavorTip()){
            Pair<String,String> pair = CommonUtils.getConfiguredFavorTip();
            first = pair.first;
            second = pair.second;
        }else if (KitUtils.isFollowFavorTip()){
            Pair<String,String> pair;
            if (CommonUtils.isSpecialFollowApp(mApp.getAppId())){
                pair = CommonUtils.getSpecialFollowTip();
            }else{
                pair = CommonUtils.getDefaultFollowTip();
            }
            first = pair.first;
            second = pair.second;
        } else {
            if (CommonUtils.isMyTaobaoApp(mApp.getAppId())) {
                first = String.format(mContext.getResources().getString(R.string.triver_favor_success_hint_mytaobao));
                //有image且是mytaobao 加间距
                guideTipImageView.setVisibility(View.VISIBLE);
           } else {
                first = String.format(mContext.getResources().getString(R.string.triver_favor_success_hint));
                guideTipImageView.setVisibility(View.GONE);
            }
            // The subtitle names the app through the format argument.
            second = String.format(mContext.getResources().getString(R.string.triver_favor_success_subtitle), mApp.getAppName());
        }

        // Each field falls back independently. For a tip whose title is "A" and whose subTitle is
        // empty, the banner shows "A" as the title and the default second text as the subtitle.
        String title = mAddFavoriteTip != null && !TextUtils.isEmpty(mAddFavoriteTip.title) ? mAddFavoriteTip.title : first;
        String subTitleText = mAddFavoriteTip != null && !TextUtils.isEmpty(mAddFavoriteTip.subTitle) ? mAddFavoriteTip.subTitle : second;
        tvGuideTip.setText(title);
        subTitle.setText(subTitleText);

        // The extra 18 dp bottom margin applies only when the image was made visible, which
        // happens only in the resource branch for the matching app id. The cast requires the
        // image's parent in the layout to be a RelativeLayout.
        if (guideTipImageView.getVisibility()== View.VISIBLE && CommonUtils.isMyTaobaoApp(mApp.getAppId())){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideTipImageView.getLayoutParams();
            params.bottomMargin=DensityUtils.dpToPx(mContext,18);
            guideTipImageView.setLayoutParams(params);
        }

        //实例化一个ActionBar.LayoutParams大小的窗口
        mPopWindow = new PopupWindow(mContext);
        // Unlike the unfavor banner, this one is outside-touchable. That setting and the
        // top-centered position are the only layout differences between the two.
        mPopWindow.setContentView(mContentView);
        // 外部消费点击事件
        mPopWindow.setOutsideTouchable(true);
        //焦点
        mPopWindow.setFocusable(false);
        //是否允许顶部超过屏幕
        mPopWindow.setClippingEnabled(false);
        //动画
        mPopWindow.setAnimationStyle(R.style.triver_pop_anim_style);
        mPopWindow.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        mPopWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        addGaussianBlur();

        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
            }
        });
        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
            }
        });
        // Installed before the finishing check, so it is in place whenever the window was shown.
        // Dismissal resets the showing type and, if a pub account id was set, schedules the
        // message-channel navigation.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AliCommonTipPopupWindow.resetCurrentShowingType();
                if (!TextUtils.isEmpty(pubAccountId)) {
                    goToPubAccountPop();
                }
            }
        });
        // mContext must be an Activity here as well, because of the unchecked cast.
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            // Set before showing. If showing throws, the catch below resets it again.
            currentShowingType = FAVOR_SUCCESS_TYPE;
            try {
                mPopWindow.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

                // The banner stays up for 8000 ms (1000 * 8) unless the user closes it first.
                mContentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mContext != null && ((Activity) mContext).isFinishing()) {
                            AliCommonTipPopupWindow.resetCurrentShowingType();
                        } else {
                            if (null != mPopWindow && mPopWindow.isShowing()) {
                                mPopWindow.dismiss();
                            }
                        }
                    }
                }, 1000 * 8);
            } catch (Exception e) {
                // A failure while showing is logged and the showing type is reset.
                RVLogger.e(TAG, "showFavorSuccessWindow: failed with exception ", e);
                AliCommonTipPopupWindow.resetCurrentShowingType();
            }
        }
    }
    /**
     * Snapshot source for the Lottie asset named "appLogo.png", used only when isFillAppInfo is
     * true for the app. It must be set before the animation's images are fetched.
     */
    @Nullable
    private View mAppLogoView;
    @Nullable
    private View mAppNameView;
    /**
     * Call before showAsDropDown for the Lottie type, so the image delegate can render this view
     * into the animation.
     */
    public void setAppLogoView(View appLogoView){
        mAppLogoView=appLogoView;
    }
    /**
     * Same timing rule as setAppLogoView. This view replaces the "appName.png" asset.
     */
    public void setAppNameView(View appNameView){
        mAppNameView=appNameView;
    }

    /**
     * Bound to the main looper, so the delayed playback and the navigation runnables run on the UI
     * thread whatever thread schedules them.
     */
    private Handler handler=new Handler(Looper.getMainLooper());
    /**
     * Builds a focusable full-screen window and loads a Lottie animation from local files. The
     * window is shown only from the composition callback once loading succeeds. If data.json is
     * missing or the composition is null, it falls back to the plain favor banner, which still
     * obeys the config switch. Playback starts 1 s after loading, and there is no auto-dismiss.
     */
    private void showFirstFavorDownWithLottie(final View anchor){
        final View mContentView = View.inflate(mContext, R.layout.triver_window_first_favor_lottie, null);
        ImageView icClose = (ImageView) mContentView.findViewById(R.id.close);
        final LottieAnimationView lottieAnimationView = mContentView.findViewById(R.id.lottieView);
        final View mOKBtn = mContentView.findViewById(R.id.ok_button);
        //实例化一个ActionBar.LayoutParams大小的窗口
        mPopWindow = new PopupWindow(mContext);
        mPopWindow.setContentView(mContentView);
        // 外部不消费点击事件
        mPopWindow.setOutsideTouchable(false);
        //焦点
        mPopWindow.setFocusable(true);
        //是否允许顶部超过屏幕
        mPopWindow.setClippingEnabled(false);
        //动画
        mPopWindow.setAnimationStyle(R.style.triver_pop_anim_alpha);
        // Lets the window resize when a soft keyboard appears, since this window is focusable.
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // dm1 is the full physical display size on API 17 and later. dm2 excludes system
        // decorations such as a navigation bar. Below API 17 both come from getMetrics and are
        // equal.
        Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm1 = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(dm1);
        }else{
            display.getMetrics(dm1);
        }

        DisplayMetrics dm2= new DisplayMetrics();
        display.getMetrics(dm2);

        // The window spans the real screen height. The bottom padding equals the excluded area, so
        // the content ends above it. For a real height of 2340 px and an app height of 2208 px,
        // the padding is 132 px. On API 16 and below it is 0.
        mPopWindow.setHeight(dm1.heightPixels);
        mPopWindow.getContentView().setPadding(0,0,0,dm1.heightPixels-dm2.heightPixels);
        mPopWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);

        // The OK button dismisses the window. It becomes visible only after playback ends, and
        // only when isShowButton is true for the app.
        mOKBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
            }
        });
        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
            }
        });

        // The directory name depends on whether DensityUtils treats the app id as custom. Both
        // names hold the same file structure.
        String lottieDirName="";
        if(DensityUtils.isCustomWml(mApp.getAppId())){
            lottieDirName = "CustomWMLLottie";
        }else{
            lottieDirName = "WMLLottie";
        }
        File lottieDir = FileUtils.getLocalFilePath(mContext.getApplicationContext(), lottieDirName);
        // Expected layout is <dir>/data.json for the animation and <dir>/images/<asset file name>
        // for its bitmaps.
        File jsonFile = new File(lottieDir.getAbsolutePath(),"data.json");
        final File imageDir = new File(lottieDir.getAbsolutePath(),"images");

        // Opened only when data.json exists. A FileNotFoundException is logged and leaves the
        // stream null, which triggers the fallback below.
        FileInputStream inputStream = null;
        if (jsonFile.exists()) {
            try {
                inputStream = new FileInputStream(jsonFile);
            } catch (FileNotFoundException e) {
                inputStream = null;
                RVLogger.w(Log.getStackTraceString(e));
            }
        }

        // Without animation data, the switch decides between showing nothing and showing the
        // standard favor banner in place of the animation.
        if (inputStream == null) {
            RVLogger.w(TAG, "动画资源不存在");
            if(closeFavSuccessNormalGuide()){
                return;
            }
            showFavorSuccessWindow(anchor);
            return;
        }
        // Evaluated once here and captured by the delegate and the animation listener, so later
        // config changes do not affect this window.
        final boolean fillAppInfo = DensityUtils.isFillAppInfo(mApp.getAppId());
        final boolean showBtn = DensityUtils.isShowButton(mApp.getAppId());

        // Supplies each bitmap the animation asks for. When fillAppInfo is set, the two named
        // assets are replaced with snapshots of the app logo and name views. Every other asset is
        // decoded from the images directory.
        lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                if(fillAppInfo && lottieImageAsset!=null&& TextUtils.equals(lottieImageAsset.getFileName(),"appLogo.png")){
                    Bitmap sourceBitmap = BitmapUtils.viewToBitmap(mAppLogoView);

                    // The resize receives the larger asset dimension first and the smaller second.
                    // An asset of 120×80 and one of 80×120 both yield arguments (120, 80).
                    Bitmap modifiedBitmap = BitmapUtils.resizeBitmap(sourceBitmap,Math.max(lottieImageAsset.getWidth(), lottieImageAsset.getHeight()),Math.min(lottieImageAsset.getWidth(), lottieImageAsset.getHeight()));

                    return modifiedBitmap;
                }else if(fillAppInfo && lottieImageAsset!=null&&TextUtils.equals(lottieImageAsset.getFileName(),"appName.png")){
                    Bitmap sourceBitmap = BitmapUtils.viewToBitmap(mAppNameView);
                    Bitmap modifiedBitmap = BitmapUtils.resizeBitmap(sourceBitmap,Math.max(lottieImageAsset.getWidth(), lottieImageAsset.getHeight()),Math.min(lottieImageAsset.getWidth(), lottieImageAsset.getHeight()));

                    return modifiedBitmap;
                } else{
                    // Decodes with inDensity set to the device density. A decode failure or
                    // exception results in a null bitmap for that asset.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled = true;
                    options.inDensity = mContext.getResources().getDisplayMetrics().densityDpi;
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapFactory.decodeFile(imageDir.getAbsolutePath() + File.separator + lottieImageAsset.getFileName(), options);
                    } catch (Exception e) {
                        RVLogger.w(Log.getStackTraceString(e));
                    }
                    return bitmap;
                }
            }
        });

        // The listener receives the parsed composition, or null when parsing fails. All showing
        // logic lives inside it, so nothing appears until the data is parsed.
        LottieComposition.Factory.fromInputStream(mContext, inputStream, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                RVLogger.d(TAG, "onCompositionLoaded: " + composition);
                // A failed parse falls back the same way as missing data.
                if (composition == null) {
                    if(closeFavSuccessNormalGuide()){
                        return;
                    }
                    showFavorSuccessWindow(anchor);
                    return;
                }
                lottieAnimationView.setComposition(composition);
                lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Reveals the OK button only after the animation finishes, and only when
                        // isShowButton allowed it.
                        if(showBtn) {
                            mOKBtn.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                // Playback starts 1000 ms after loading and is set not to loop, so it plays once
                // and the end listener fires.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(lottieAnimationView!=null) {
                            lottieAnimationView.playAnimation();
                            lottieAnimationView.loop(false);
                        }
                    }
                },1000);
                // The window height is already set to the real screen height, a positive value, so
                // the capture uses that height rather than a measured one.
                addGaussianBlur();

                // mContext must be an Activity here, because of the unchecked cast. If it is
                // finishing, the window is never shown and currentShowingType is not set.
                if (mContext != null && !((Activity) mContext).isFinishing()) {
                    currentShowingType = FIRST_FAVOR_TYPE_LOTTIE;
                    // Same dismiss handling as the favor banner: the showing type is reset, and
                    // the pub account navigation is scheduled when an id is set.
                    mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            AliCommonTipPopupWindow.resetCurrentShowingType();
                            if (!TextUtils.isEmpty(pubAccountId)) {
                                goToPubAccountPop();
                            }
                        }
                    });

                    mPopWindow.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

                }
            }
        });
    }

    /**
     * 以当前界面截图生成模糊的弹窗背景
     */
    private void addGaussianBlur() {
        // Rounds only the bottom corners. The zero width and height go unchanged into captureView.
        addGaussianBlur(RoundedCornersBitmapProcessor.CornerType.BOTTOM, 0, 0);
    }

    /**
     * Requires an Activity context and a window that already has its content view. Any throwable
     * is logged, and the window keeps whatever background it had.
     */
    private void addGaussianBlur(RoundedCornersBitmapProcessor.CornerType cornerType, int width, int height) {
        if (mContext != null && mPopWindow != null
            && mContext instanceof Activity) {
            if (mPopWindow.getContentView() == null) {
                return;
            }
            try {
                // measure(0, 0) uses UNSPECIFIED specs, so the measured height is the content's
                // natural height. It is used when the window height is not positive, for example
                // with WRAP_CONTENT.
                mPopWindow.getContentView().measure(0, 0);
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

                // The capture width is the full display width. The height is the window height if
                // positive, otherwise the measured content height. For the Lottie window this is
                // the real screen height.
                int screenWidth = dm.widthPixels;
                int screenHeight = mPopWindow.getHeight() > 0 ? mPopWindow.getHeight() : mPopWindow.getContentView().getMeasuredHeight();

                // Captures the Activity's decor view through the inherited captureView. A null
                // bitmap leaves the background unchanged.
                Bitmap bitmap = captureView(((Activity)mContext).getWindow().getDecorView(), screenWidth, screenHeight, width, height);
                if (bitmap != null) {
                    mPopWindow.setBackgroundDrawable(RoundedBitmapDrawableFactory.create(mContext.getResources(), generatePopupBackground(bitmap, cornerType)));
                }
            } catch (Throwable e) {
                RVLogger.e(TAG, "addGaussianBlur: ", e);
            }
        }
    }

    /**
     * Passes the capture through `a`, created with radius 12 and sampling 5, then through a
     * RoundedCornersBitmapProcessor. The processor gets five times the intermediate bitmap's width
     * and height, the menu background corner radius, and the requested corner type. An
     * intermediate bitmap of 216×300 gives target sizes of 1080×1500. The factor 5 equals the
     * sampling value.
     */
    protected Bitmap generatePopupBackground(Bitmap bitmap, RoundedCornersBitmapProcessor.CornerType cornerType) {
        int radius = 12;
        int sampling = 5;
        com.taobao.phenix.compat.effects.a blurring = new com.taobao.phenix.compat.effects.a(mContext, radius, sampling);
        Bitmap blurredBitmap = blurring.a("", new DefaultBitmapSupplier(), bitmap);
        RoundedCornersBitmapProcessor roundedCornersBitmapProcessor = new RoundedCornersBitmapProcessor(5 * blurredBitmap.getWidth(), blurredBitmap.getHeight() * 5, (int) mContext.getResources().getDimension(R.dimen.triver_public_menu_new_bg_radius), 0, cornerType);
        return roundedCornersBitmapProcessor.a("", new DefaultBitmapSupplier(), blurredBitmap);
    }

    /**
     * True only when a window has been built and is currently on screen. Only the most recently
     * built window is checked.
     */
    public boolean isShowing() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Waits 3000 ms, then navigates through Nav to a custom-scheme URI carrying the pub account id
     * and origin "miniappMsg". The id is read when the runnable runs, not when it is scheduled.
     */
    private void goToPubAccountPop() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse("poplayer://messageChannel")
                    .buildUpon()
                    .appendQueryParameter("pubAccountId", pubAccountId)
                    .appendQueryParameter("origin", "miniappMsg")
                    .build();
                Nav.from(mContext).toUri(uri);
            }
        }, 3000);
    }

    /**
     * Checked in the dismiss listeners of the favor banner and the Lottie window. A null or empty
     * value skips the navigation.
     */
    private String pubAccountId;

    /**
     * Must be set before the window is dismissed to take effect, because the dismiss listener
     * reads the field at that moment.
     */
    public void setPubAccountId(String pubAccountId) {
        this.pubAccountId = pubAccountId;
    }
}
