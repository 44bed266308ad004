/*
 * Rewrites image URLs for the image view's intercept hook and extracts a key from a URL path.
 * changeURL returns the URL unchanged when the config switch is off, when the URL holds a
 * blacklisted substring, or when the intercept singleton does not flag it. Otherwise it appends an
 * individual query parameter chosen by the biz read from the path, then swaps the host for a
 * configured domain. Each step reads the ai_image_config group at call time, so config changes
 * apply on the next call.
 */
package com.taobao.aiimage.sdk;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.aiimage.sdk.common.config.ConfigCenter;
import com.taobao.aiimage.sdk.common.log.MLog;
import com.taobao.aiimage.sdk.common.utils.CollectionsUtils;
import com.taobao.aiimage.sdk.common.utils.ObjectConvetUtil;
import com.taobao.aiimage.sdk.individuality.AIImageIndividuality;
import com.taobao.aiimage.sdk.intercept.AIImageIntercept;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AIImageStrategy {
    private static final String TAG = "AIImageStrategy";

    /**
     * 根据图片的url修改这个url
     */
    public static String changeURL(String url) {
        // The switch defaults to "true", so the rewrite stays on unless config turns it off.
        boolean isSupport = ObjectConvetUtil.obj2Boolean(
                ConfigCenter.getConfig("ai_image_config", "switch", "true"));
        if (!isSupport) {
            MLog.logd(TAG, "is not support change url");
            return url;
        }

        // The blacklist is checked before the intercept lookup, so a blacklisted URL is never
        // rewritten even when it is flagged.
        if (isDomainConverBL(url)) {
            MLog.logd(TAG, "is domain conver BL");
            return url;
        }

        boolean isIntercept = AIImageIntercept.getInstance().isIndividualityUrl(url);
        MLog.logd(TAG, "is intercept = " + isIntercept);
        if (isIntercept) {
            String newURL = addParameter(url, getBiz(url));
            newURL = changeHost(newURL);
            MLog.logd(TAG, "new URL  " + newURL);
            return newURL;
        } else {
            MLog.logd(TAG, "new URL  " + url);
            return url;
        }
    }


    /**
     * 获取图片的key
     */
    public static String getImageKey(String url) {
        // The key is the last path segment: /a/b/c.jpg gives c.jpg, and /a/b/ gives b because
        // split drops trailing empty strings. A URL with no path gives an empty key.
        String[] urlPaths = null;
        String key = "";
        String path = Uri.parse(url).getPath();
        if (!TextUtils.isEmpty(path)) {
            urlPaths = path.split("/");
        }
        if (urlPaths != null && urlPaths.length > 0) {
            key = urlPaths[urlPaths.length - 1];
        }
        return key;
    }

    /**
     * 获取图片所在的BiZ
     */
    private static String getBiz(String url) {
        String biz = "";
        String paramRex = ConfigCenter.getConfig("ai_image_config", "param_intercept_rule",
                "");
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(paramRex)) {
            String[] bizs = null;
            String s = "";
            String path = Uri.parse(url).getPath();
            Pattern pattern = Pattern.compile(paramRex);
            Matcher m = pattern.matcher(path);
            // Only the last match of the configured pattern is kept. Splitting it on underscores
            // and taking the second piece gives the biz, so a last match x_12_y yields 12. A match
            // with no underscore yields an empty biz, and addParameter then returns the URL
            // unchanged.
            while (m.find()) {
                s = m.group();
            }
            if (!TextUtils.isEmpty(s)) {
                bizs = s.split("_");
            }
            if (bizs != null && bizs.length > 1) {
                biz = bizs[1];
            }
        }
        return biz;
    }

    /**
     * 给请求增加个性化参数
     */
    private static String addParameter(String old, String bizID) {
        // The parameter is added only when both the biz and its individual tag are non-empty;
        // otherwise the URL passes through.
        if (!TextUtils.isEmpty(bizID) && !TextUtils.isEmpty(old)) {
            String tag = AIImageIndividuality.getInstance().getIndividualTag(bizID);
            if (!TextUtils.isEmpty(tag)) {
                Uri.Builder builder = Uri.parse(old).buildUpon();
                builder.appendQueryParameter("individual",
                        AIImageIndividuality.getInstance().getIndividualTag(bizID));
                return builder.build().toString();
            }
        }
        return old;
    }

    /**
     * 修改请求url 的Host
     */
    private static String changeHost(String url) {
        if (!TextUtils.isEmpty(url)) {
            String host = Uri.parse(url).getHost();
            String newHost = ConfigCenter.getConfig("ai_image_config", "domain", "pixel.imagecdn.example");
            if (!TextUtils.isEmpty(host)) {
                // The first occurrence of the parsed host in the URL string is replaced with the
                // configured domain. A URL with no host comes back unchanged.
                return url.replaceFirst(host, newHost);
            }
        }
        return url;
    }

    /**
     * 判断是否在黑名单中
     */
    private static boolean isDomainConverBL(String url) {
        //配置的list包含了此url就不转化
        String domainConvertBLConfig = ConfigCenter.getConfig("ai_image_config", "domain_convert_bl", "[]");
        // The config is a JSON string array that defaults to "[]", which parses to an empty list
        // and so blacklists nothing. Entries match as plain substrings anywhere in the URL.
        List<String> domainConvertBL = JSONObject.parseArray(domainConvertBLConfig, String.class);
        if (!CollectionsUtils.isEmpty(domainConvertBL)) {
            for (String domainConverStr : domainConvertBL) {
                if (url.contains(domainConverStr)) {
                    return true;
                }
            }
        }
        return false;
    }
}
