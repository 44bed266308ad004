/*
 * Stand-in for the Alipay mini pay SDK's global context (com.alipay.android.app.sys.GlobalContext):
 * the application context and configuration that the cashier was started with, and the current
 * trade number.
 */
package com.alipay.android.app.sys;

import android.content.Context;

import com.alipay.android.app.IAppConfig;
import com.ta.utdid2.device.UTDevice;

import java.io.File;

public class GlobalContext {
    private static final GlobalContext INSTANCE = new GlobalContext();

    private Context mContext;
    private IAppConfig mConfig;
    private String mTradeNo;

    public static GlobalContext getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, IAppConfig config) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mConfig = config;
    }

    public Context getContext() {
        return mContext;
    }

    public IAppConfig getConfig() {
        return mConfig;
    }

    public String getStringById(int id) {
        return id == 0 ? "" : mContext.getString(id);
    }

    public String getUtdid() {
        return UTDevice.getUtdid(mContext);
    }

    /**
     * The SIM slot that the cashier reads the phone's messages from.
     */
    public int getSlot() {
        return 0;
    }

    public String getTradeNo() {
        return mTradeNo;
    }

    public void setmTradeNo(String tradeNo) {
        mTradeNo = tradeNo;
    }

    public static boolean isDeviceRooted() {
        String[] dirs = {"/system/bin/", "/system/xbin/", "/sbin/"};
        for (String dir : dirs) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
