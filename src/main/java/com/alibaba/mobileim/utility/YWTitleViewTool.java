/*
 * Adjusts the status bar for screens that draw their own title bar. SystemBarTintManager tints the
 * bar, and on KitKat and later the title view (or the activity's content root) gets extra top
 * padding equal to the status bar height, so content is not drawn under a translucent bar. A view
 * tag keyed by setStatusBarPaddingTag marks views already padded, so repeated calls add the height
 * only once. setSystemBarColor instead reads a hex colour from the SDK global config and tints
 * both the status and navigation bars.
 */
package com.alibaba.mobileim.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.custom.YWKitCustomizer;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.taobao.htao.android.R;

public class YWTitleViewTool {
    /**
     * This resource id serves only as a unique key for View.setTag and getTag.
     */
    public final static int setStatusBarPaddingTag = R.animator.design_appbar_state_list_animator;

    public static void setSystemBarForFragment(View titleBar, Activity act, int tintColor) {
        if (titleBar == null) {
            return;
        }
        SystemBarTintManager tn1 = new SystemBarTintManager(act);
        tn1.setStatusBarTintEnabled(true);
        // A negative tintColor means no resource: tinting is enabled but no colour resource is
        // applied.
        if (tintColor >= 0) {
            tn1.setStatusBarTintResource(tintColor);
        }
        useStatusBarPaddingOnKitkatAbove(titleBar);
    }

    public static void useStatusBarPaddingOnKitkatAbove(View titleBar) {
        // Example: with a 24 px status bar and a top padding of 8, the first call makes it 32. The
        // tag then stops a second call from making it 56.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && titleBar.getTag(setStatusBarPaddingTag) == null) {
            //处理沉浸式状态栏paddingtop
            int statuesBarHeight = IMUtility.getStatusBarHeight(titleBar.getContext());
            int left = titleBar.getPaddingLeft();
            int right = titleBar.getPaddingRight();
            int bottom = titleBar.getPaddingBottom();
            int top = titleBar.getPaddingTop() + statuesBarHeight;
            titleBar.setPadding(left, top, right, bottom);
            titleBar.setTag(setStatusBarPaddingTag, new Boolean(true));
        }
    }

    public static void setSystemBarForActivity(View titleBar, Activity act, int tintColor) {
        SystemBarTintManager tn1 = new SystemBarTintManager(act);
        // enable status bar tint
        tn1.setStatusBarTintEnabled(true);
        if (tintColor >= 0) {
            tn1.setStatusBarTintResource(tintColor);
        }
        // Pads the content root rather than titleBar, which this method does not use.
        if (act.findViewById(android.R.id.content) != null) {
            useStatusBarPaddingOnKitkatAbove(act.findViewById(android.R.id.content ));
        }
    }

    public static void initSystemBarForActivity(View titleBar, final Activity act, UserContext userContext) {
        YWKitCustomizer.GetStatusBarTintResourceParams params = new YWKitCustomizer.GetStatusBarTintResourceParams();
        params.setFragment(null).setActivity(act).setUserContext(userContext);
        // The customizer returns a colour resource id; a negative value skips everything and
        // leaves the window flags untouched.
        int statusBarTintColorId = YWKitCustomizeManager.getInstance().getKitCustomizer().getStatusBarTintResource(params);
        if (statusBarTintColorId >= 0) {
            // Translucent status lets content draw behind the status bar, which is the space the
            // added top padding makes up for.
            act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setSystemBarForActivity(titleBar, act, statusBarTintColorId);
        }
    }

    public static void setSystemBarColor(Activity activity){
        try {
            View view = activity.findViewById(android.R.id.content);
            // Expects the content view to be a ViewGroup with at least one child; a failure here
            // is caught below.
            if(view != null){
                ((ViewGroup) view).getChildAt(0).setFitsSystemWindows(true);
            }
            String colorStr = YWAPI.getYWSDKGlobalConfig().getSystemBarColor();
            if(!TextUtils.isEmpty(colorStr)){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    setTranslucentStatus(activity, true);
                }
                SystemBarTintManager tintManager = new SystemBarTintManager(activity);
                // 激活状态栏
                tintManager.setStatusBarTintEnabled(true);
                // 激活导航栏
                tintManager.setNavigationBarTintEnabled(true);
                // Accepts "#RRGGBB" or a bare "RRGGBB". Color.parseColor throws on an invalid
                // string, and the catch below then leaves the bars untinted.
                if(colorStr.contains("#")){
                    tintManager.setTintColor(Color.parseColor(colorStr));
                }
                else{
                    tintManager.setTintColor(Color.parseColor("#" + colorStr));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(19)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
