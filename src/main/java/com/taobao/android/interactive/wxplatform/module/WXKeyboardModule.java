/*
 * Watches the Activity window for the soft keyboard appearing or disappearing and reports each
 * change to the Weex instance with the keyboard height. start sets the isStart flag and attaches a
 * global layout listener to the Weex root container found in the decor view tree, or to the decor
 * view itself. stop clears the flag and detaches the listener, and onActivityDestroy calls stop.
 * The listener compares the visible window frame with the screen height and reports only when the
 * shown or hidden state flips. Status bar and navigation bar heights are read from platform
 * dimension resources.
 */
package com.taobao.android.interactive.wxplatform.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.taobao.android.interactive.utils.DensityUtils;
import com.taobao.android.interactive.utils.ScreenUtils;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import tb.ModuleInitializer;

/**
 * 处理接入页面监听软键盘弹出隐藏事件
 * 监听到事件之后 通知weex发事件
 */
public class WXKeyboardModule extends WXModule {

    /**
     * Checked at the top of each layout callback, so a listener that is still attached after stop
     * does nothing.
     */
    private  boolean isStart = false;

    /**
     * 记录软键盘的显示隐藏状态，只有值变化了才给weex容器发通知
     */
    private boolean mIsSoftKeyboardShowing = false;

    private View mViewListenTo = null ;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = null;

    static {
        ModuleInitializer.init(-1914325796);
    }

    /**
     * 开始键盘监听
     */
    @WXModuleAnno
    public void start() {
        isStart = true;
        setListenerToRootView();

    }


    /**
     * 停止键盘状态监听
     */
    @WXModuleAnno
    public void stop() {
        isStart = false;
        // Nothing is detached when start never attached a listener.
        if (mGlobalLayoutListener!=null && mViewListenTo!=null) {
            mViewListenTo.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        }
    }
    


    private void setListenerToRootView(){

        // One map is reused by every layout callback, so its "height" entry is overwritten on each
        // reported change.
        final HashMap<String, Object> map = new HashMap<String, Object>();
        // Only an Activity context gives a window to watch; with any other context start attaches
        // nothing.
        if (mWXSDKInstance.O() != null && mWXSDKInstance.O() instanceof Activity) {
            final Activity activity = (Activity) mWXSDKInstance.O();
            View decor = activity.getWindow().getDecorView();
            View decorView = null;
            if(decor instanceof  ViewGroup){
                decorView = getWXRootView((ViewGroup) decor);
            }

            mViewListenTo = null;
            if(decorView!=null){
                mViewListenTo = decorView;
            }else {
                mViewListenTo = decor;
            }
            if(mViewListenTo == null){
                Toast.makeText(activity,"获取 Weex 根容器失败！无法计算软键盘高度！",Toast.LENGTH_SHORT).show();
                return;
            }

            // The visible frame is always read from the decor view, even when the listener sits on
            // the Weex container.
            final View decorView2 = decor;
            mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    /**
                     * 直接通过可视窗口高度与屏幕高度进行比较，
                     * 差值大于屏幕高度的1/3视为软键盘弹起
                     */
                    if(!isStart)return;


                    Rect r = new Rect();
                    //get screen height and calculate the difference with the useable area from the r
                    decorView2.getWindowVisibleDisplayFrame(r);
                    // screen height
                    int height = ScreenUtils.getScreenHeight(activity);

                    int screenWidth = ScreenUtils.getScreenWidth(activity);
                    // Example: a 2000 px screen with a 1200 px visible frame gives 800, which
                    // exceeds 2000/3 = 666, so the keyboard counts as shown.
                    int softKeyboardHeight = height - (r.bottom - r.top);
                    boolean softKeyboardListen = (softKeyboardHeight) > (height / 3);

                    // Only a change of state is reported, so repeated layouts while the keyboard
                    // stays open send nothing.
                    if (mIsSoftKeyboardShowing&&!softKeyboardListen
                            || !mIsSoftKeyboardShowing&&softKeyboardListen) {
                        mIsSoftKeyboardShowing = (softKeyboardHeight) > (height / 3);

                        // Converts pixels to a 750-unit screen width: an 800 px keyboard, a 60 px
                        // status bar and a 1080 px wide screen give (800-60)*750/1080 = 513 after
                        // integer division.
                        int keyheight = (softKeyboardHeight-getStatusBarHeight())*750/screenWidth;

                        map.put("height", keyheight);
                            if (mIsSoftKeyboardShowing) {
                                mWXSDKInstance.a("willshow",map);
                            } else {
                                mWXSDKInstance.a("willhide",map);
                            }
                    }
                }
            };
            mViewListenTo.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

        }
    }

    @Nullable
    private ViewGroup getWXRootView(ViewGroup viewGroup) {
        ArrayList<ViewGroup> childVG = new ArrayList<ViewGroup>();
        for(int i = 0;i<viewGroup.getChildCount();i++){
            View v = viewGroup.getChildAt(i);
            if(v instanceof RenderContainer){
                return  (ViewGroup)v;
            }else if( v instanceof ViewGroup){
                childVG.add((ViewGroup)v);
            }

        }
        for(ViewGroup vg:childVG){
            ViewGroup view = getWXRootView(vg);
            if(view!=null){
                return view;
            }
        }

        return null;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        //页面退出也停止监听
        stop();
    }


    /**
     * Returns the status bar height in pixels from the platform dimension resource, or 0 when the
     * resource is missing or the lookup throws.
     */
    public int getStatusBarHeight() {
        int result = 0;
        try {
            int resourceId = mWXSDKInstance.O().getResources().getIdentifier(
                    "status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = mWXSDKInstance.O().getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Throwable t) {

        }
        return result;
    }

    /**
     * Returns the navigation bar height converted through DensityUtils.px2dip; without a context
     * it returns 0, and without a navigation bar the pixel height passed in stays 0.
     */
    public int getNavigationBarHeight() {
        HashMap<String,Object> result = new HashMap<>();
        Context context = mWXSDKInstance.O();
        if (context == null) {
            return 0;
        }
        int height = 0;
        boolean hasNavigationBar = hasNavBar(context);
        if (hasNavigationBar) {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                height = rs.getDimensionPixelSize(id);
            }
        }
        return DensityUtils.px2dip(context,height);
    }


    /**
     * Returns false below Ice Cream Sandwich; otherwise reads the platform config flag and lets
     * the qemu.hw.mainkeys property override it ("1" means no bar, "0" forces one). When the flag
     * resource does not exist, it falls back to the absence of a permanent menu key.
     */
    public boolean hasNavBar(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return false;
        }
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }


    @SuppressLint("PrivateApi")
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }




}
