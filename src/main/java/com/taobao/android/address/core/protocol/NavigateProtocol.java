/*
 * Declares the navigation the address module needs from its host. It covers opening URLs, with or
 * without a request code and extras for a result, and flags that decide whether the picker, manage
 * and new-user add screens open as Weex pages.
 */
package com.taobao.android.address.core.protocol;

import android.content.Context;
import android.os.Bundle;

import com.taobao.tao.purchase.inject.Definition;

/**
 * 地址模块页面跳转协议
 */
public interface NavigateProtocol extends Definition {
    void openUrl(Context context, String url);

    void openAgencyUrlForResult(Context context, int requestCode, String twoDimensionCodeUrl);

    void openAbroadAgencyUrlForResult(Context context, int requestCode, String twoDimensionCodeUrl);

    boolean isNavToWeexPickerPage();

    boolean isNavToWeexManagePage();

    void openUrlForResult(Context context, String url, int requestCode, Bundle extras);

    boolean isNavToWeexAddPageForNewUser();
}
