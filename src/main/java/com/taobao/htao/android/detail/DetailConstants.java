/*
 * Shared keys: the Orange config namespace and intent extra names carrying original URLs.
 */
package com.taobao.htao.android.detail;

public class DetailConstants {

    public static final String ORANGE_NAMESPACE = "htao_detail"; // orange namespace

    /**
     * Activity之间传递参数
     */
    // 从weex页面带过来的原始URL
    public  static final String WEEX_REFERER_ORIGIN = "weex_original_url";
    // 打开页面时带过来的原始URL
    public  static final String URL_REFERER_ORIGIN = "URL_REFERER_ORIGIN";

}
