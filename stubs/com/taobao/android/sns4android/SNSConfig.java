/*
 * Stand-in for the SNS login module's platform setting (sns4android.SNSConfig): the platform and
 * the app id and secret the host registered there.
 */
package com.taobao.android.sns4android;

public class SNSConfig {
    public SNSPlatform platform;
    public String app_id;
    public String appsecret;
    /** Alipay sign-in: the target id, partner id and sign type of the authorization */
    public String target_id;
    public String pid;
    public String sign_type;
}
