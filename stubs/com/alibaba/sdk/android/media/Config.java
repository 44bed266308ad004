/*
 * Stand-in for the maker's media (Wantu) upload SDK, com.alibaba.sdk.android.media: global
 * settings. The stand-in uploads into a local folder (see WantuService), so the host is only kept.
 */
package com.alibaba.sdk.android.media;

public class Config {
    public static String UPLOAD_HOST = "";
}
