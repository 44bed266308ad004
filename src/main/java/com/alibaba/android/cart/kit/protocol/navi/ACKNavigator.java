package com.alibaba.android.cart.kit.protocol.navi;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;

/**
 * 导航器
 *
 */
public class ACKNavigator{

    public static final String TAG = "ACKNavigator";
    /**
     * The default implementation only writes a debug log for each request and opens nothing.
     */
    @ExternalInject
    public static IACKNavigator sNavigator = new IACKNavigator.DefaultImpl();

    /**
     * 跳转链接
     *
     * @param context context
     * @param url 链接
     * @param args 参数
     */
    public static void openUrl(final Context context, final String url, @Nullable final Bundle args) {
        // Every request is logged through CartLogProfiler before it is handed to sNavigator.
        CartLogProfiler.e(TAG, "openUrl", url);
        sNavigator.openUrl(context, url, args);
    }

    /**
     * 跳转链接
     *
     * @param context       context
     * @param url           链接
     * @param requestCode   requestCode
     * @param args          参数
     */
    public static void openUrlForResult(final Context context, final String url, final int requestCode,
                                        @Nullable final Bundle args) {
        CartLogProfiler.e(TAG, "openUrlForResult", url);
        sNavigator.openUrlForResult(context, url, requestCode, args);
    }

    /**
     * 跳转到指定页面
     *
     * @param context       context
     * @param page          目标页面
     * @param requestCode   requestCode
     * @param args          参数
     */
    public static void openPageForResult(Context context, IACKNavigator.Page page, int requestCode, @Nullable Bundle args) {
        // page may be null. It is logged separately and is still passed on to the navigator.
        if(page != null){
            CartLogProfiler.e(TAG, "openPageForResult", page.toString());
        }else{
            CartLogProfiler.e(TAG, "openPageForResult is null");
        }

        sNavigator.openPageForResult(context, page, requestCode, args);
    }
}
