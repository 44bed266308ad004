package com.alibaba.tcms.util;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 屏幕亮灭状态：灭屏时为不活跃
 */
public class PhoneState {

    private static final PhoneState instance = new PhoneState();

    private volatile int mInactive;
    private Application mApplication;

    public static PhoneState getInstance() {
        return instance;
    }

    public synchronized void setApplication(Application application) {
        if (mApplication != null || application == null) {
            return;
        }
        mApplication = application;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mInactive = Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) ? 1 : 0;
            }
        }, filter);
    }

    /**
     * @return 1 不活跃（灭屏），0 活跃
     */
    public int getInactive() {
        return mInactive;
    }
}
