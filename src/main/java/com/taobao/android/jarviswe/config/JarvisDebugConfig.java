/*
 * Keeps a debug flag in memory. It starts false and changes only through setIsDebug; the stored
 * context is not read here.
 */
package com.taobao.android.jarviswe.config;

import android.content.Context;

/**
 * Describe I debug config implementation
 */

public class JarvisDebugConfig implements IDebugConfig {

    private Context mContext;

    private boolean mIsDebug = false;

    public JarvisDebugConfig(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean isDebug() {
        return mIsDebug;
    }

    public void setIsDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }


}
