/*
 * Stand-in for the SNS login module's platform list (sns4android.SNSPlatform).
 */
package com.taobao.android.sns4android;

public enum SNSPlatform {
    PLATFORM_FACEBOOK, PLATFORM_GOOGLE, PLATFORM_LINE, PLATFORM_LINKEDIN, PLATFORM_QQ, PLATFORM_TWITTER,
    PLATFORM_TAOBAO
}
