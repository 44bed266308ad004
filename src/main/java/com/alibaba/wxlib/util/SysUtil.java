package com.alibaba.wxlib.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;

import java.lang.reflect.Method;
import java.util.List;

public class SysUtil {

    public static final String TAG = "SysUtil";

    public static Context sApp;
    public static int sDataNetworkTypeOfTcms;
    public static int sDataNetworkTypeOfTcp;

    /**
     * Until this is set, isForeground returns false and isScreenOn returns 1.
     */
    public static void setApplication(Context application) {
        sApp = application;
    }

    public static void setDataNetworkTypeOfTcp(int dataNetworkTypeOfTcp) {
        SysUtil.sDataNetworkTypeOfTcp = dataNetworkTypeOfTcp;
    }

    public static void setDataNetworkTypeOfTcms(int dataNetworkTypeOfTcms) {
        SysUtil.sDataNetworkTypeOfTcms = dataNetworkTypeOfTcms;
    }

    public static boolean isForeground() {
        if (sApp != null) {
            // Counts as foreground only when this package owns the top task and the screen is on.
            return _isForegroud(sApp) && (isScreenOn() == 1);
        }
        return false;
    }

    private static boolean _isForegroud(Context context) {
        if (context == null)
            return false;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }

        // Only the topmost task is requested, and an empty list means not foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null) {
            return false;
        }
        if (!tasks.isEmpty()) {
            ComponentName top = tasks.get(0).topActivity;
            if (top.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 利用反射判断当前屏幕状态
     * @return 1表示亮屏，0表示灭屏
     */
    public static int isScreenOn() {
        // Stays 1 when sApp is unset. A failed reflective call also reads as screen on.
        int mScreenOn = 1;
        boolean screenState;//屏幕状态判断
        if (sApp != null) {
            try {
                //借助反射从PowerManager中获取屏幕状态
                Method mReflectScreenState = PowerManager.class.getMethod("isScreenOn");
                PowerManager pm = (PowerManager) sApp.getSystemService(Context.POWER_SERVICE);
                //反射执行方法并获取结果
                screenState = (Boolean)mReflectScreenState.invoke(pm);
            } catch (Exception e) {
                //当反射发生异常，默认设置为打开状态
                screenState = true;
            }
            mScreenOn = screenState?1:0;
        }
        return mScreenOn;
    }

    /**
     * 是否锁屏
     */
    public static final boolean isScreenLocked(Context context) {
        // context must be non-null.
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }


    /**
     * 获取当前网络类型
     * @param channelType 1=tcms,2=tcp
     */
    public static final int getDataNetworkType(int channelType) {
        // Any channel other than 1 or 2 gives 0.
        return channelType == 1?sDataNetworkTypeOfTcms:(channelType == 2?sDataNetworkTypeOfTcp:0);
    }

    /**
     * 获取当前的Call Stack
     * @return 当前的Call Stack
     */
    public static String getCallStack() {
        RuntimeException exception = new RuntimeException("yes");
        String result = "";
        try {
            throw exception;
        } catch (RuntimeException e) {
            StackTraceElement[] elements = e.getStackTrace();
            if (null != elements) {
                StringBuilder stack = new StringBuilder();
                // Starts at 1 to leave out the getCallStack frame itself. Frames are joined by two
                // spaces.
                for (int i = 1; i < elements.length; i++) {
                    stack.append(elements[i]).append("  ");
                }
                result = stack.toString();
            }
        }
        return result;
    }
}
