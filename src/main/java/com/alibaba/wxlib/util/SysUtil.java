/*
 * Static Android helpers that share one context, sApp, which setApplication must store first.
 * While sApp is null, most methods return false, null, "" or a default instead of failing. Against
 * that context they read the debug flag and manifest meta-data, network state, process names,
 * foreground and screen state, and keep a SharedPreferences rate limiter (isTired/notTired). They
 * also make reflective static calls and build call-stack strings. The TCP/TCMS network-type fields
 * and sInetMode are only stored and read back here, so callers must set them.
 */
package com.alibaba.wxlib.util;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class SysUtil {

    public static final String TAG = "SysUtil";

    public static Context sApp;
    public static int sDataNetworkTypeOfTcms;
    public static int sDataNetworkTypeOfTcp;
    /** 1:旺信 其他为接入方的appId */
    public static int sAPPID;
    /** 通道模式，bit0表示使用tcms通道 */
    public static int sInetMode;
    public static String sSignature;
    public static boolean doCheckVersion = true;
    /**
     * -1 means unset: isDebug then resolves it once from the debuggable flag, while setDebug
     * overrides it, and any value but 1 reads as false.
     */
    private static int sDebug = -1;
    private static boolean sShouldKeepForeground;
    /**
     * SharedPreferences file holding one last-check timestamp per isTired key.
     */
    private static final String TIRED_SP = "sysutil_tired_sp";

    public static Application getApplication() {
        // A null sApp or an Application is returned as it is; any other context is swapped for its
        // application context.
        if (sApp == null || sApp instanceof Application) {
            return (Application) sApp;
        }
        return (Application) sApp.getApplicationContext();
    }

    public static void setDebug(int debug) {
        sDebug = debug;
    }

    /**
     * 未设置时按应用的debuggable标志判断
     */
    public static boolean isDebug() {
        // The flag is cached after the first call made with sApp set; if sApp is still null,
        // sDebug stays -1, false is returned and the check is retried next call.
        if (sDebug == -1 && sApp != null) {
            sDebug = (sApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
        }
        return sDebug == 1;
    }

    public static String getAppkey() {
        return readMetaDataFromApplication("appkey");
    }

    public static String readMetaDataFromApplication(String key) {
        if (sApp == null) {
            return null;
        }
        try {
            ApplicationInfo info = sApp.getPackageManager().getApplicationInfo(sApp.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // String.valueOf turns non-string meta-data such as integers into text; a missing key,
            // absent meta-data or a lookup failure all yield null.
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (Exception e) {
            Log.w(TAG, "readMetaDataFromApplication", e);
        }
        return null;
    }

    public static boolean isNetworkAvailable() {
        if (sApp == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) sApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean checkNetAvailable() {
        return isNetworkAvailable();
    }

    /**
     * 2G网络视为网络差
     */
    public static boolean isBadNetworkStatus() {
        if (sApp == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) sApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active or connected network counts as bad here, the opposite of isNetworkAvailable,
        // which returns false in that case.
        if (info == null || !info.isConnected()) {
            return true;
        }
        // Only mobile links are graded, so Wi-Fi or any other connected type is never reported as
        // bad.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        int subType = info.getSubtype();
        // GPRS, EDGE and CDMA subtypes count as poor; every other mobile subtype is treated as
        // good.
        return subType == android.telephony.TelephonyManager.NETWORK_TYPE_GPRS
                || subType == android.telephony.TelephonyManager.NETWORK_TYPE_EDGE
                || subType == android.telephony.TelephonyManager.NETWORK_TYPE_CDMA;
    }

    public static void startServiceSafely(Intent intent) {
        if (sApp == null) {
            return;
        }
        try {
            // Any failure is logged and swallowed, so the caller cannot tell whether the service
            // started.
            sApp.startService(intent);
        } catch (Throwable e) {
            Log.w(TAG, "startServiceSafely", e);
        }
    }

    public static void invokeVoidStaticMethod(String className, String methodName, Class<?>[] types, Object... args) {
        // The returned value is discarded; failures are only logged inside the callee.
        invokeObjectStaticMethod(className, methodName, types, args);
    }

    public static Object invokeObjectStaticMethod(String className, String methodName, Class<?>[] types, Object... args) {
        try {
            Class<?> clazz = Class.forName(className);
            // getMethod finds public methods only, and null types means a no-argument method. Any
            // lookup or invoke failure logs and returns null, which looks the same as a method
            // that returned null.
            Method method = clazz.getMethod(methodName, types == null ? new Class<?>[0] : types);
            return method.invoke(null, args);
        } catch (Exception e) {
            Log.w(TAG, "invoke " + className + "." + methodName, e);
        }
        return null;
    }

    public static String getLogPath() {
        File dir = null;
        if (sApp != null) {
            // The app's external files dir is preferred, with internal storage when external is
            // unavailable; without sApp the shared external storage root is used, and "/wxlog/" is
            // appended either way.
            dir = sApp.getExternalFilesDir(null);
            if (dir == null) {
                dir = sApp.getFilesDir();
            }
        } else {
            dir = Environment.getExternalStorageDirectory();
        }
        return dir.getAbsolutePath() + "/wxlog/";
    }

    public static String getCurProcessName(Context context) {
        if (context == null) {
            return "";
        }
        // Our pid is matched against the running processes; if none matches or the list is
        // unavailable, the manifest process name is returned.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return context.getApplicationInfo().processName;
    }

    public static boolean isMainProcess() {
        // The main process is named exactly after the package, while secondary processes carry a
        // suffix such as ":TcmsService".
        return sApp != null && sApp.getPackageName().equals(getCurProcessName(sApp));
    }

    public static boolean isTCMSServiceProcess(Context context) {
        String processName = getCurProcessName(context);
        return !TextUtils.isEmpty(processName) && processName.endsWith(":TcmsService");
    }

    /**
     * 本应用的tcms服务是否在清单中声明
     */
    public static boolean isTcmsServiceExist(String packageName) {
        if (sApp == null) {
            return false;
        }
        Intent intent = new Intent();
        // An explicit component lookup, so the result is true only if that package declares a
        // resolvable service with this class name.
        intent.setClassName(packageName, "com.alibaba.tcms.service.TCMSService");
        List<ResolveInfo> list = sApp.getPackageManager().queryIntentServices(intent, 0);
        return list != null && !list.isEmpty();
    }

    public static boolean isTcmsChannelUsed() {
        // Only bit 0 is tested: sInetMode 3 gives true, 2 gives false.
        return (sInetMode & 1) == 1;
    }

    public static String getPrivateChannelNo() {
        return sApp == null ? "" : sApp.getPackageName();
    }

    public static boolean isAppAlive(String packageName) {
        if (sApp == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        ActivityManager am = (ActivityManager) sApp.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Only a process named exactly after the package counts, so a running ":suffix"
                // process alone does not make the app alive.
                if (packageName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Intent getLauncherIntent(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    public static void setShouldKeepForeground(boolean keep) {
        sShouldKeepForeground = keep;
    }

    public static boolean isShouldKeepForeground() {
        return sShouldKeepForeground;
    }

    public static void checkIsMainThread() {
        // Throws on any thread other than the main one.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must be invoked in the main thread.");
        }
    }

    /**
     * 疲劳检查：minutes分钟内已检查过视为疲劳，否则记下本次时间
     */
    public static boolean isTired(String key, long minutes) {
        if (sApp == null) {
            return false;
        }
        android.content.SharedPreferences sp = sApp.getSharedPreferences(TIRED_SP, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long last = sp.getLong(key, 0);
        // Example: minutes 30 gives a window of 1,800,000 ms, so a key stored 10 minutes ago
        // returns true without being updated, and the window runs from the last non-tired call. A
        // stored 0 means never checked.
        if (last > 0 && now - last < minutes * 60 * 1000) {
            return true;
        }
        // Storing now starts a new window, so calls within it report tired; apply writes
        // asynchronously.
        sp.edit().putLong(key, now).apply();
        return false;
    }

    public static void notTired(String key) {
        if (sApp != null) {
            // Removing the key makes the next isTired for it return false.
            sApp.getSharedPreferences(TIRED_SP, Context.MODE_PRIVATE).edit().remove(key).apply();
        }
    }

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
            // Both conditions must hold: our package owns the top task and the screen reads as on.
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

        // Only the single most recent task is checked, and its top activity must belong to this
        // package.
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
        // Without sApp the result stays 1, so the screen counts as on.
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
            // A failed reflective call was mapped to true above, so errors also report the screen
            // as on.
            mScreenOn = screenState?1:0;
        }
        return mScreenOn;
    }

    /**
     * 是否锁屏
     */
    public static final boolean isScreenLocked(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input.
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }


    /**
     * 获取当前网络类型
     * @param channelType 1=tcms,2=tcp
     */
    public static final int getDataNetworkType(int channelType) {
        // 1 returns the TCMS value, 2 the TCP value, and any other channel 0.
        return channelType == 1?sDataNetworkTypeOfTcms:(channelType == 2?sDataNetworkTypeOfTcp:0);
    }

    /**
     * 获取当前的Call Stack
     * @return 当前的Call Stack
     */
    /**
     * 跳过前 skip 帧和以 ignorePrefix 开头的帧
     */
    public static String getCallStack(int skip, String ignorePrefix) {
        StackTraceElement[] elements = new Throwable().getStackTrace();
        StringBuilder stack = new StringBuilder();
        // Index 0 is this method's own frame, so starting at 1 + skip also drops skip callers;
        // skip 1 starts at index 2. Frames matching the prefix are dropped wherever they appear,
        // and each frame is followed by two spaces, including the last.
        for (int i = 1 + skip; i < elements.length; i++) {
            if (ignorePrefix != null && elements[i].getClassName().startsWith(ignorePrefix)) {
                continue;
            }
            stack.append(elements[i]).append("  ");
        }
        return stack.toString();
    }

    public static String getCallStack() {
        RuntimeException exception = new RuntimeException("yes");
        String result = "";
        try {
            // Thrown and caught at once only to capture the stack; frame 0 (this method) is
            // skipped and all later frames are kept.
            throw exception;
        } catch (RuntimeException e) {
            StackTraceElement[] elements = e.getStackTrace();
            if (null != elements) {
                StringBuilder stack = new StringBuilder();
                for (int i = 1; i < elements.length; i++) {
                    stack.append(elements[i]).append("  ");
                }
                result = stack.toString();
            }
        }
        return result;
    }

    /** 日志用的十六进制串，转换出错时返回空串 */
    public static String long2HexCatchException(long value) {
        try {
            // Gives two's-complement hex without a prefix: 255 becomes "ff", -1 becomes
            // "ffffffffffffffff".
            return Long.toHexString(value);
        } catch (Throwable e) {
            return "";
        }
    }
}
