/*
 * Holds the string keys that carry the SMS token and the mobile number shown on the SMS page.
 */
package com.ali.user.mobile.sms;

public class SMSConstant {

    /**
     * 短信业务使用的token
     */
    public static final String TOKEN = "token";

    /**
     * 短信页面展示的手机号
     */
    public static final String MOBILEFORSMS = "mobileForSms";

}
