/*
 * Stand-in for the Munion ad tracking SDK (com.taobao.munion.taosdk), an ad service that is not
 * rebuilt: puts an ad click's parameters on the link that it opens.
 */
package com.taobao.munion.taosdk;

import android.net.Uri;
import android.text.TextUtils;

public class MunionUrlBuilder {

    /** The target url with the ad's click url, its kind and the place id as the eparams parameter. */
    public static String appendEparamsToTargetUrl(String targetUrl, String clickUrl, String kind, String epid) {
        if (TextUtils.isEmpty(targetUrl) || TextUtils.isEmpty(clickUrl)) {
            return targetUrl;
        }
        String eparams = "clickid=" + clickUrl + ",type=" + kind + ",epid=" + (epid == null ? "" : epid);
        return Uri.parse(targetUrl).buildUpon().appendQueryParameter("eparams", eparams).build().toString();
    }
}
