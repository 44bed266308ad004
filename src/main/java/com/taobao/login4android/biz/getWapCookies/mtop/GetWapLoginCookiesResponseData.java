/*
 * Holds the array of cookie strings returned by the WAP login cookie request.
 */
package com.taobao.login4android.biz.getWapCookies.mtop;

/**
 * getWapLoginCookies的返回：要写入WebView的cookie串
 */
public class GetWapLoginCookiesResponseData {
    public String[] result;
}
