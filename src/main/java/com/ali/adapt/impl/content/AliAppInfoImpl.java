/*
 * Answers app identity queries: the label comes from the global Application's package info, and
 * the version, TTID and app key come from package-info and MTOP SDK singletons.
 */
package com.ali.adapt.impl.content;

import android.content.Context;

import com.ali.adapt.api.content.AliAppInfo;
import com.taobao.tao.Globals;
import com.taobao.tao.TaoPackageInfo;

import mtopsdk.mtop.global.SDKConfig;

public class AliAppInfoImpl implements AliAppInfo {

    /**
     * 获取应用名
     *
     * @return
     */
    @Override
    public String name() {
        return getApplicationName(Globals.getApplication());
    }

    /**
     * The label is loaded through the PackageManager and converted to a String, so the context
     * must be non-null.
     */
    private static String getApplicationName(Context context) {
        return context.getApplicationInfo().
                loadLabel(context.getPackageManager()).
                toString();
    }

    /**
     * 获取应用版本
     *
     * @return
     */
    @Override
    public String version() {
        return TaoPackageInfo.getVersion();
    }

    /**
     * 获取应用APPKEY
     *
     * @return
     */
    @Override
    public String appkey() {
        return SDKConfig.getInstance().getGlobalAppKey();
    }


    @Override
    public String ttid(){
        return TaoPackageInfo.getTTID();
    }
}
