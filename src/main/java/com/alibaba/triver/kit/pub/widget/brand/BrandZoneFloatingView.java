/*
 * Shows a draggable round icon near the right edge of a given root view group, changes its
 * background while it is dragged and when it snaps to a side, and opens a URL when tapped.
 * showFloatingView checks the model and arguments, inflates the icon layout into a
 * TriverMovingView, wires the drag and tap listener, and adds the moving view to the root at a
 * position derived from the screen size. The two fields hold the views from the latest successful
 * call, and each call creates new ones. closeBrandZoneFloatingAnim reads a remote config group to
 * decide whether a tap opens the URL with a custom transition.
 */
package com.alibaba.triver.kit.pub.widget.brand;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import android.support.v4.app.ActivityOptionsCompat;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.content.TriverMovingView;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.utils.CommonUtils;
import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.RoundFeature;

import java.util.Map;

import tb.ClassLoadTracer;

/**
 * Brand Zone 浮球区域控件
 */
public class BrandZoneFloatingView {

    private TriverMovingView mMovingView;
    private View mFloatingView;

    static {
        ClassLoadTracer.trace(-2066883508);
    }

    public boolean showFloatingView(Context context, ViewGroup homeRoot, FloatingModel data) {
        // Any missing or invalid input returns false before anything is built, so nothing is added
        // to homeRoot and the fields keep their earlier values.
        if (data == null || !data.isValid() || homeRoot == null || context == null) {
            return false;
        }
        mMovingView = new TriverMovingView(context);
        mMovingView.setSuckedOffsetY(CommonUtils.dp2px(60));
        mFloatingView = View.inflate(context, R.layout.triver_brand_zone_floating_view, null);
        mMovingView.addView(mFloatingView);
        TUrlImageView floatingView = (TUrlImageView) mFloatingView.findViewById(R.id.brand_floating_icon);
        floatingView.setImageUrl(data.floatingIcon);
        RoundFeature roundFeature = new RoundFeature();
        floatingView.addFeature(roundFeature);
        mMovingView.setListener(new TriverMovingView.MovingListener() {
            @Override
            public void onMoveStart(View view) {
                // Dragging switches to the neutral moving background, and onSuckFinish later
                // restores a side-specific one; the other drag callbacks do nothing.
                mFloatingView.setBackgroundResource(R.drawable.triver_brand_zone_floating_bg_moving);
            }

            @Override
            public void onMoveEnd(View view) {

            }

            @Override
            public void onSuckStart(View view) {

            }

            @Override
            public void onSuckFinish(View view, int direction) {
                // 0: sucked to the left edge, 1: sucked to the right edge
                if (direction == 0) {
                    mFloatingView.setBackgroundResource(R.drawable.triver_brand_zone_floating_bg_left);
                } else if (direction == 1) {
                    mFloatingView.setBackgroundResource(R.drawable.triver_brand_zone_floating_bg_right);
                }
            }

            @Override
            public void onClick(View view) {
                Bundle bundle = null;
                // The transition bundle is built only while the config switch is off; when it is
                // on, openURL receives a null bundle and the default transition is used.
                if(!closeBrandZoneFloatingAnim()) {
                    bundle = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.triver_anim_temp, R.anim.triver_anim_temp).toBundle();
                }
                RVProxy.get(IRouterProxy.class).openURL(context, null, data.floatingUrl, null, bundle);
            }
        });
        // The position is computed from the screen dimensions rather than from homeRoot's own
        // size.
        int homeRootWidth = CommonUtils.getScreenWidth();
        int homeRootHeight = CommonUtils.getScreenHeight();
        int width = CommonUtils.dp2px(57);
        int height = CommonUtils.dp2px(57);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        // Subtracting the icon width puts it flush with the right edge; for example, a 1080 px
        // screen with a 57 dp icon at 3x density (171 px) gives a left margin of 909.
        lp.leftMargin = homeRootWidth - width;
        // Shifting left by 2 and then dividing by 5 gives four fifths of the height in integer
        // arithmetic; for example, 1920 becomes 7680 / 5 = 1536, so the icon's top sits at 80% of
        // the screen.
        lp.topMargin = (homeRootHeight << 2) / 5;
        
        // The starting direction 1 and the right background match the right-edge placement, the
        // same state onSuckFinish sets for direction 1.
        mMovingView.setDefaultDirection(1);
        mFloatingView.setBackgroundResource(R.drawable.triver_brand_zone_floating_bg_right);
        homeRoot.addView(mMovingView, lp);
        return true;
    }

    /**
     * 关闭品牌区域的浮球推浮窗动画
     */
    public static boolean closeBrandZoneFloatingAnim() {
        // Returns true only when the group "triver_common_config" holds exactly "true" under
        // closeBrandZoneFloatingAnim; a null map, a missing or empty value, or any other string
        // gives false.
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if(null != configMap) {
            String animCloseValue = configMap.get("closeBrandZoneFloatingAnim");
            if(!TextUtils.isEmpty(animCloseValue)) {
                return "true".equals(animCloseValue);
            }
        }
        return false;
    }

    /**
     * Plain holder for the icon image URL and the URL opened on tap.
     */
    static class FloatingModel {
        public String floatingIcon;
        public String floatingUrl;

        static {
            ClassLoadTracer.trace(1760757835);
        }

        public FloatingModel(String floatingIcon, String floatingUrl) {
            this.floatingIcon = floatingIcon;
            this.floatingUrl = floatingUrl;
        }

        public boolean isValid() {
            // Both URLs must be non-empty, and TextUtils.isEmpty also treats null as empty.
            return !TextUtils.isEmpty(floatingIcon) && !TextUtils.isEmpty(floatingUrl);
        }
    }
}
