/*
 * Holds the web addresses of three legal documents and of the homepage, plus three key strings;
 * each KEY_ constant pairs with the URL_ constant of the same document, and the homepage has no
 * key.
 */
package com.taobao.htao.android.mytaobao.constant;

/**
 * URL常量
 * */
public class UrlConstant {

    //服务协议
    public static final String URL_SERVICE_PROTOCOL = "http://terms.shop.example/legal-agreement/service.html";

    //法律声明及隐私政策
    public static final String URL_LEGAL_NOTICE_AND_PRIVACY_POLICY = "http://terms.shop.example/legal-agreement/privacy.html";

    //软件授权许可协议
    public static final String URL_SOFTWARE_LICENSE_AGREEMENT = "https://world.shop.example/act/agreement";

    //首页
    public static final String URL_HOMEPAGE = "http://m.shop.example/index.htm";

    //网络请求key,对应上面URL链接中的key
    public static final String KEY_SERVICE_PROTOCOL = "service_protocal";
    public static final String KEY_LEGAL_NOTICE_AND_PRIVACY_POLICY = "legal_notice_and_privacy_policy";
    public static final String KEY_SOFTWARE_LICENSE_AGREEMENT = "software_license_agreement";

}
