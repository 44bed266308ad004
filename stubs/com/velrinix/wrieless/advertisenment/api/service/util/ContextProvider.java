package com.velrinix.wrieless.advertisenment.api.service.util;

import android.content.Context;

import com.taobao.tao.Globals;

/**
 * Stand-in for the ad SDK's context holder (ads are not rebuilt): the application's context.
 */
public final class ContextProvider {

    private ContextProvider() {
    }

    public static Context getContext() {
        return Globals.getApplication();
    }
}
