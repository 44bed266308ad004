/*
 * Exposes application-wide environment values through static methods that each forward to one
 * registered IGlobalAdapter. These values are the Application, device identifiers, version,
 * environment code, timestamp, CPU, GPU and phone model, and screen size. setGlobalAdapter must be
 * called before any getter, because every forwarding method dereferences the adapter directly.
 * Other helpers in this package depend on it too; LogUtil, for example, gets the context for its
 * toasts from getCtx.
 */
package com.cyrarex.feimagesearch.adapter;

import android.app.Application;
import android.content.Context;

/**
 * 包含application的一些核心环境变量
 */
public class GlobalAdapter {

    public interface IGlobalAdapter {
        Application getApplication();

        String getTtid();

        String getUtdid(Context context);

        int getEvn();

        String getVersion();

        long getCurrentTimeStamp();

        String getCpuModel();

        String getCpuBrand();

        String getGpuModel();

        String getGpuBrand();

        String getMobileModel();

        int getScreenHeight();

        int getScreenWidth();

        boolean hasOpenCL();

        String getAppkey();
    }

    /**
     * Single shared implementation for the whole process, replaced by each setGlobalAdapter call;
     * starts null.
     */
    private static IGlobalAdapter sGlobalAdapter = null;
    /**
     * Volatile, so a value written on one thread is seen by readers on other threads without
     * locking.
     */
    private static volatile boolean sCutScreen = false;
    private static volatile int sCutScreenHeight = 0;//刘海屏高度

    public static void setGlobalAdapter(IGlobalAdapter adapter){
        sGlobalAdapter = adapter;
    }

    /**
     * Returns the Application and not an Activity, so callers get a context that lives as long as
     * the process.
     */
    public static Application getCtx(){
        return sGlobalAdapter.getApplication();
    }

    public static String getTtid(){
        return sGlobalAdapter.getTtid();
    }

    /**
     * The parameter is passed straight to the implementation, which decides how the Context is
     * used to obtain the id.
     */
    public static String getUtdid(Context activity){
        return sGlobalAdapter.getUtdid(activity);
    }

    public static String getVersion(){
        return sGlobalAdapter.getVersion();
    }

    /**
     * @return 获取当前正在使用的环境
     */
    public static int getEvn() {
        // Forwards the implementation's integer environment code unchanged.
        return sGlobalAdapter.getEvn();
    }

    public static long getCurrentTimeStamp(){
        return sGlobalAdapter.getCurrentTimeStamp();
    }

    public static String getCpuModel(){
        return sGlobalAdapter.getCpuModel();
    }

    public static String getCpuBrand(){
        return sGlobalAdapter.getCpuBrand();
    }

    public static String getGpuModel() {
        return sGlobalAdapter.getGpuModel();
    }

    public static String getGpuBrand() {
        return sGlobalAdapter.getGpuBrand();
    }

    public static String getMobileModel() {
        return sGlobalAdapter.getMobileModel();
    }

    public static int getScreenHeight(){
        return sGlobalAdapter.getScreenHeight();
    }

    public static int getScreenWidth(){
        return sGlobalAdapter.getScreenWidth();
    }

    public static boolean hasCutScreen(){
        return sCutScreen;
    }
}
