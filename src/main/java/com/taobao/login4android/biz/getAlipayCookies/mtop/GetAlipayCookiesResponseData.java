/*
 * Holds the array of cookie strings returned by the cookie request.
 */
package com.taobao.login4android.biz.getAlipayCookies.mtop;

/**
 * getAlipayCookies的返回：当前用户支付宝域下的cookie串
 */
public class GetAlipayCookiesResponseData {
    public String[] result;
}
