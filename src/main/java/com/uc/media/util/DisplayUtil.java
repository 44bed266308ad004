/*
 * Reports and adjusts display state for an activity window: whether the screen has a cutout, the
 * window brightness, the requested orientation, whether the display is rotated to portrait, and
 * the left safe inset. Most public methods accept any Context and resolve it with getActivity.
 * That method unwraps ContextWrapper layers and otherwise falls back to the first non-paused
 * activity found in ActivityThread by reflection. Calls that older API levels or some devices lack
 * go through ReflectUtil2, whose lookup and call failures give null, false or 0. The cutout answer
 * and the status bar height are each computed on first use and then kept in static fields.
 */
package com.uc.media.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Build.VERSION;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

public final class DisplayUtil 
{
    /**
     * After the first call the answer comes from notchState, so later calls ignore their context.
     * Below O_MR1 it is false with no lookup. A null activity or null root insets makes the
     * reflective calls return null, which counts as no cutout.
     */
    public static boolean hasDisplayCutout(Context context) {
        if (notchState == -1) {
            boolean hasNotch = false;
            
            if (VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                try {
                    // Where the DisplayCutout class exists, a cutout reported by the activity window counts.
                    if (ReflectUtil2.forName("android.view.DisplayCutout") != null) {
                        Activity activity = getActivity(context);
                        Object windowInsets = (activity != null) ? ReflectUtil2.invoke(Object.class,
                            activity.getWindow().getDecorView(), "getRootWindowInsets") : null;
                        hasNotch = ReflectUtil2.invoke(Object.class, windowInsets, "getDisplayCutout") != null;
                    }
                    
                    // 各厂商自有的刘海屏判断
                    if (!hasNotch) {
                        String brand = Build.BRAND;
                        if (brand != null && brand.length() > 0) {
                            String lower = brand.toLowerCase(Locale.getDefault());
                            // Brand-specific checks run only when no cutout was reported. A
                            // missing context, class or method gives false, and any exception
                            // leaves the earlier false.
                            if (lower.contains("oppo")) {
                                hasNotch = (context != null) ? context.getPackageManager()
                                    .hasSystemFeature("com.oppo.feature.screen.heteromorphism") : false;
                            } else if (lower.contains("vivo")) {
                                hasNotch = ReflectUtil2.invokeStatic(boolean.class, "android.util.FtFeature", 
                                    "isFeatureSupport", new Class[] { Integer.TYPE }, new Object[] { 0x00000020 }).booleanValue();
                            } else if (lower.contains("huawei")) {
                                hasNotch = ReflectUtil2.invokeStatic(boolean.class, "com.huawei.android.util.HwNotchSizeUtil", 
                                    "hasNotchInScreen").booleanValue();
                            }
                        }
                    }
                } catch (Throwable t) {
                    
                }
            }
            // Every path, including an exception thrown inside the try, stores 0 or 1 here, so
            // later calls skip the detection.
            notchState = hasNotch ? 1 : 0;
        }
        return notchState == 1;
    }

    /**
     * Returns brightness on the window's 0..1 scale. It uses the window's own override when that
     * is not negative, and otherwise the system setting divided by 255, so a setting of 128 gives
     * about 0.502. Without an activity it returns -1. If the setting can't be read, the negative
     * window value is returned as it is.
     */
    public static float getBrightness(Context context) {
        Activity activity = getActivity(context);
        if (activity == null)
            return -1;
        
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        if (brightness < 0)
        {
            ContentResolver resolver = activity.getContentResolver();
            try
            {
                int iBrightness = Settings.System.getInt(resolver, 
                    Settings.System.SCREEN_BRIGHTNESS);
                brightness = iBrightness / 255.0f;
            }
            catch (Throwable t){}
        }
        
        return brightness;
    }
    
    /**
     * Sets a per-window brightness override and does nothing when no activity is found. Input is
     * clamped to 0.05..1.0, so 0.01 becomes 0.05 and 1.3 becomes 1.0, and a negative value is also
     * raised to 0.05.
     */
    public static void setBrightness(Context context, float brightness) {
        Activity activity = getActivity(context);
        if (activity != null)
        {
            Window window = activity.getWindow();
            LayoutParams lp = window.getAttributes();
            if (brightness < 0.05)
            {
                brightness = 0.05f;
            }
            else if (brightness > 1.0)
            {
                brightness = 1.0f;
            }
            lp.screenBrightness = brightness;
            window.setAttributes(lp);
        }
    }
    
    /**
     * Flips between portrait and landscape within the same family (fixed, sensor or reverse).
     * Without an activity nothing changes and SCREEN_ORIENTATION_UNSPECIFIED is returned.
     */
    public static int toggleOrientation(Context context) {
        int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        
        Activity activity = getActivity(context);
        if (activity != null) {
            orientation = activity.getRequestedOrientation();
            
            // An unspecified request is first replaced by the orientation matching the current
            // rotation. E.g. at ROTATION_90 this gives LANDSCAPE, then PORTRAIT is requested and
            // LANDSCAPE is returned.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
                switch (wm.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                // Reached by ROTATION_270.
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                }
            }
            
            // 横竖互换，返回值仍为切换前的方向
            int toggled;
            switch (orientation) {
                
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                toggled = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
                
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                toggled = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                toggled = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
                
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                toggled = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                toggled = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
                
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                toggled = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
                
            // Any other request, such as SCREEN_ORIENTATION_SENSOR or SCREEN_ORIENTATION_USER, is
            // replaced with fixed portrait.
            default:
                toggled = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            }
            
            activity.setRequestedOrientation(toggled);
        }
        
        return orientation;
    }
    
    /**
     * Rotations 0 and 180 count as portrait, so the answer is relative to the display's natural
     * orientation, not its measured width and height. The context is used directly, not resolved
     * through getActivity, and must be non-null.
     */
    public static boolean isPortrait(Context context) {
        
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        
        return rotation == Surface.ROTATION_0 ||
               rotation == Surface.ROTATION_180;
    }
    
    /**
     * With a cutout object, the platform's left safe inset is returned, and a failed
     * getSafeInsetLeft call gives int.class's default 0. Any throwable, including one caused by a
     * null view, leaves 0.
     */
    public static int getSafeInsetLeft(View view) {
        int safeInsetLeft = 0;
        try {
            Object windowInsets = ReflectUtil2.invoke(Object.class, view, "getRootWindowInsets");
            Object displayCutout = ReflectUtil2.invoke(Object.class, windowInsets, "getDisplayCutout");
            if (displayCutout != null) {
                safeInsetLeft = ReflectUtil2.invoke(int.class, displayCutout, "getSafeInsetLeft").intValue();
            } else {
                // 无DisplayCutout时，横屏(ROTATION_90)以状态栏高度作为左侧安全距离
                Activity activity = getActivity(view.getContext());
                
                boolean hasLeftAdjust = activity != null
                    && activity.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90;
                
                safeInsetLeft = hasLeftAdjust ? StatusBarHeightCache.getStatusBarHeight(view.getContext()) : 0;
            }
        } catch (Throwable t) {}
        
        return safeInsetLeft;
    }
    
    /**
     * Reads the private mActivities map of ActivityThread and returns the activity of the first
     * record, in the map's iteration order, whose paused flag is false. Returns null when the map
     * is null, when no record is unpaused, or when any reflective step throws.
     */
    static public Activity getCurrentActivity() {
        
        Activity current = null;
        
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            Object activityThread = at.getMethod("currentActivityThread").invoke(null);

            Field activitiesField = at.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>)activitiesField.get(activityThread);
            if (activities == null)
                return null;
            
            for (Object activityRecord : activities.values()) {
                Class<?> activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    
                    current = (Activity)activityField.get(activityRecord);
                    break;
                }
            }
            
        } catch (Throwable t) {}
        
        return current;
    }
    
    /**
     * Follows getBaseContext() through nested ContextWrapper layers until an Activity appears. A
     * chain ending in a non-wrapper, or a null context, falls back to getCurrentActivity, so the
     * result may be an activity unrelated to the given context, or null.
     */
    private static Activity getActivity(Context context) {
        Context c = context;
        Activity a = null;
        
        while (true)
        {
            if (c instanceof Activity)
            {
                a = (Activity)c;
                break;
            }
            else if (c instanceof ContextWrapper)
            {
                c = ((ContextWrapper)c).getBaseContext();
            }
            else
            {
                a = getCurrentActivity();
                break;
            }
        }
        return a;
    }
    
    /**
     * statusBarHeight is -1 until first computed. Every computed value, including 0, is then kept
     * for later calls.
     */
    static final class StatusBarHeightCache
    {
        private static int statusBarHeight = -1;
        
        static int getStatusBarHeight(Context context) {
            if (statusBarHeight < 0) {
                int h = 0;
                
                // Below O_MR1 the height is 0, and that 0 is cached.
                if (VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    if (VERSION.SDK_INT < Build.VERSION_CODES.Q 
                        && Build.BRAND != null
                        && Build.BRAND.length() > 0 
                        && Build.BRAND.toLowerCase(Locale.getDefault()).contains("huawei")) 
                    {
                        int[] notchSize = ReflectUtil2.invokeStatic(int[].class, 
                            "com.huawei.android.util.HwNotchSizeUtil", "getNotchSize");
                            
                        // Only a two-element result is used, with its second entry taken as the
                        // height; anything else leaves 0.
                        h = (notchSize != null && notchSize.length == 2) ? notchSize[1] : 0;
                    }
                    
                    // A zero or negative height, or no device-specific query at all, falls back to
                    // the resource lookup.
                    if (h <= 0) {
                        h = getStatusBarHeight2(context);
                    }
                    
                } else h = 0;
                
                statusBarHeight = h;
            }
            
            return statusBarHeight;
        }
        
        private static int getStatusBarHeight2(Context context) {
            if (context == null)
                return 0;

            try {
                Resources res = context.getResources();
                int resIdentifier = com.uc.core.rename.org.chromium.build.a.a(res, "status_bar_height", "dimen", "android");
                
                // Only a positive result from the lookup above is used as a dimension resource id.
                if (resIdentifier > 0) {
                    return res.getDimensionPixelSize(resIdentifier);
                } else {
                    // 取不到资源时按 API 23+ 为24dp、否则25dp 估算
                    int dp = VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25;
                    float scale = res.getDisplayMetrics().density;
                    
                    // Rounds up to whole pixels: 24 dp at density 2.75 gives 66 px, while 25 dp at
                    // density 1.5 gives 37.5, which becomes 38.
                    return (int)Math.ceil(dp * scale);
                }
            } catch (Throwable t) {
                return 0;
            }
        }
    }

    /**
     * -1 until hasDisplayCutout first runs, then 1 for a cutout and 0 otherwise.
     */
    private static int notchState = -1;
}
