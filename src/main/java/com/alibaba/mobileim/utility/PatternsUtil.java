/*
 * Hands out the platform's built-in patterns for finding web addresses and email addresses.
 */
package com.alibaba.mobileim.utility;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * 文本中识别网址、邮箱用的正则
 */
public class PatternsUtil {

    public static Pattern getWebUrlPattern() {
        return Patterns.WEB_URL;
    }

    public static Pattern getEmailPattern() {
        return Patterns.EMAIL_ADDRESS;
    }
}
