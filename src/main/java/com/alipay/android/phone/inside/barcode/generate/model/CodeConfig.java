/*
 * Holds the display settings of one barcode channel and converts them to and from an Android
 * Bundle and JSON strings. Both forms use the same KEY_ constants, so the matching parse method
 * can read back a Bundle or JSON built here. Serialisation always goes through getLogoUrl, which
 * puts a fixed 72-pixel size into the placeholder tokens, so the stored logo URL is the resolved
 * one and not the raw template. Parsing turns missing keys into empty strings. The Bundle parser
 * returns null when every text field except the logo is empty, and the JSON parser returns null on
 * empty or malformed input.
 */
package com.alipay.android.phone.inside.barcode.generate.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.log.api.LoggerFactory;

import org.json.JSONObject;

/**
 * 码配置
 */
public class CodeConfig {
    // 图片尺寸占位符
    public static final String DEFAULT_PLACEHOLDER_WIDTH = "[pixelWidth]";
    // 图片链接中的宽度占位符模版
    public static final String IMG_PLACEHOLDER_WIDTH = "_" + DEFAULT_PLACEHOLDER_WIDTH + "x";
    // x，y 方向尺寸一样
    public static final String IMG_FLEX_WIDTH_HEIGHT = "_" + DEFAULT_PLACEHOLDER_WIDTH + "x"
                                                        + DEFAULT_PLACEHOLDER_WIDTH;
    // 淘宝订单页图片尺寸占位符（头像）
    public static final String IMG_TAOBAO_HEAD_WIDTH_HEIGHT = "&width=[imgWidth]&height=[imgHeight]&type=sns";
    // 淘宝订单页图片尺寸占位符（订单宝贝图片）
    public static final String IMG_TAOBAO_ORDER_WIDTH_HEIGHT = "_[imgWidth]x[imgHeight].jpg";

    // 通道定义
    static final String KEY_CHANNEL_INDEX = "channelIndex";
    /**
     * These keys are shared by serializeBundle, serializeJson and both parse methods, so changing
     * one stops values written under the old key from being read back.
     */
    static final String KEY_CHANNEL_FULLNAME = "channelFullName";
    static final String KEY_ASSIGNEDCHANNEL_CHANNEL = "assignedChannel";
    static final String KEY_CHANNEL_TIPS = "channelTips";
    static final String KEY_LOGO_URL = "logoUrl";

    // 通道码索引
    public String              channelIndex;
    // 通道全称
    public String              channelFullName;
    public String              assignedChannel;
    // 二级交互文案
    public String              channelTips;

    /**
     * Raw logo URL that may hold size placeholders; read it through getLogoUrl to get the resolved
     * form.
     */
    public String              logoUrl;

    public String getChannelTips() {
        return channelTips;
    }

    public String getChannelIndex() {
        return channelIndex;
    }

    public String getChannelFullName() {
        return channelFullName;
    }

    public String getAssignedChannel() {
        return assignedChannel;
    }

    /**
     * Returns the URL with placeholders resolved, not the raw field; the serialisers call this, so
     * they store the resolved URL.
     */
    public String getLogoUrl() {
        return filterLogoUrl();
    }

    /**
     * 过滤 logo 链接地址，将尺寸占位符替换为实际尺寸。
     */
    private String filterLogoUrl() {
        String url = logoUrl;
        // A null or empty URL is returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // 固定尺寸 72x72
        String width = "72";
        String height = "72";

        // Every occurrence of "[pixelWidth]" in a URL is replaced, so
        // "a_[pixelWidth]x[pixelWidth].png" becomes "a_72x72.png"; the [imgWidth]/[imgHeight]
        // tokens are handled only when "[pixelWidth]" is absent.
        if (url.contains(CodeConfig.DEFAULT_PLACEHOLDER_WIDTH)) {
            url = url.replace(CodeConfig.DEFAULT_PLACEHOLDER_WIDTH, width);
        } else if (url.contains(CodeConfig.IMG_PLACEHOLDER_WIDTH)) {
            url = url.replace(CodeConfig.DEFAULT_PLACEHOLDER_WIDTH, width);
        } else if (url.contains(CodeConfig.IMG_FLEX_WIDTH_HEIGHT)) {
            url = url.replace(CodeConfig.DEFAULT_PLACEHOLDER_WIDTH, width);
        } else if (url.contains(CodeConfig.IMG_TAOBAO_ORDER_WIDTH_HEIGHT)
                   || url.contains(CodeConfig.IMG_TAOBAO_HEAD_WIDTH_HEIGHT)) {
            // "_[imgWidth]x[imgHeight].jpg" 或者"&width=[imgWidth]&height=[imgHeight]&type=sns"
            url = url.replace("[imgWidth]", width);
            // Replacing both tokens covers the order-image form, where
            // "_[imgWidth]x[imgHeight].jpg" becomes "_72x72.jpg", and the avatar form, which
            // becomes "&width=72&height=72&type=sns".
            url = url.replace("[imgHeight]", height);
        }

        // A URL that matches no placeholder pattern comes back unchanged.
        return url;
    }

    /**
     * 序列化成 bundle
     */
    public Bundle serializeBundle() {
        // Stores all five fields, with the logo URL in resolved form; a null field is stored as
        // null, and parse(Bundle) reads it back as an empty string.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CHANNEL_INDEX, this.channelIndex);
        bundle.putString(KEY_CHANNEL_FULLNAME, channelFullName);
        bundle.putString(KEY_ASSIGNEDCHANNEL_CHANNEL, assignedChannel);
        bundle.putString(KEY_CHANNEL_TIPS, channelTips);
        bundle.putString(KEY_LOGO_URL, this.getLogoUrl());
        return bundle;
    }

    /**
     * 序列化成 简易 json 串
     */
    public String serializeSimpleJson() {
        String jsonStr = "";
        // Writes only name, tips and logo, so parse(String) gives empty strings for channelIndex
        // and assignedChannel. JSONObject.put drops a null field, and on any error the failure is
        // logged and the empty string is returned.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(KEY_CHANNEL_FULLNAME, channelFullName);
            jsonObj.put(KEY_CHANNEL_TIPS, channelTips);
            jsonObj.put(KEY_LOGO_URL, this.getLogoUrl());
            jsonStr = jsonObj.toString();
        } catch (Throwable t) {
            LoggerFactory.getExceptionLogger().addException("barcode", "CodeConfigSimpleJsonEx", t);
        }
        return jsonStr;
    }

    public String serializeJson() {
        String jsonStr = "";
        // Full form with all five keys; JSONObject.put leaves out null fields, and parse(String)
        // returns them as empty strings. Returns "" if building the JSON fails.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(KEY_CHANNEL_INDEX, this.channelIndex);
            jsonObj.put(KEY_CHANNEL_FULLNAME, channelFullName);
            jsonObj.put(KEY_ASSIGNEDCHANNEL_CHANNEL, assignedChannel);
            jsonObj.put(KEY_CHANNEL_TIPS, channelTips);
            jsonObj.put(KEY_LOGO_URL, this.getLogoUrl());
            jsonStr = jsonObj.toString();
        } catch (Throwable t) {
            LoggerFactory.getExceptionLogger().addException("barcode", "CodeConfigSerializeEx", t);
        }
        return jsonStr;
    }

    /**
     * 由 bundle 解析成 对象
     */
    public static CodeConfig parse(Bundle bundle) {
        CodeConfig codeConf = null;
        // The bundle must not be null. getString with a default turns both a missing key and a
        // stored null into "".
        String indexStr = bundle.getString(KEY_CHANNEL_INDEX, "");
        String channelFullNameStr = bundle.getString(KEY_CHANNEL_FULLNAME, "");
        String assignedChannelStr = bundle.getString(KEY_ASSIGNEDCHANNEL_CHANNEL, "");
        String channelTipsStr = bundle.getString(KEY_CHANNEL_TIPS, "");
        String logoUrlStr = bundle.getString(KEY_LOGO_URL, "");
        // An object is built only if at least one of index, full name, assigned channel or tips is
        // non-empty, so a bundle holding only a logo URL gives null.
        if (!(TextUtils.isEmpty(indexStr) && TextUtils.isEmpty(channelFullNameStr)
              && TextUtils.isEmpty(assignedChannelStr) && TextUtils.isEmpty(channelTipsStr))) {
            codeConf = new CodeConfig();
            codeConf.channelIndex = indexStr;
            codeConf.channelFullName = channelFullNameStr;
            codeConf.assignedChannel = assignedChannelStr;
            codeConf.channelTips = channelTipsStr;
            codeConf.logoUrl = logoUrlStr;
        }
        return codeConf;
    }

    /**
     * 由 json 串解析成 对象
     */
    public static CodeConfig parse(String jsonStr) {
        CodeConfig codeConf = null;
        // Null or empty input returns null without logging.
        if (TextUtils.isEmpty(jsonStr)) {
            return codeConf;
        }
        try {
            // Malformed JSON throws here, before any object exists, so the catch logs it and null
            // is returned.
            JSONObject jsonObj = new JSONObject(jsonStr);
            // optString with a default turns each missing key into an empty string; unlike
            // parse(Bundle), an object is returned even when every field is empty, as for "{}".
            String indexStr = jsonObj.optString(KEY_CHANNEL_INDEX, "");
            String channelFullNameStr = jsonObj.optString(KEY_CHANNEL_FULLNAME, "");
            String assignedChannelStr = jsonObj.optString(KEY_ASSIGNEDCHANNEL_CHANNEL, "");
            String channelTipStr = jsonObj.optString(KEY_CHANNEL_TIPS, "");
            String logoUrlStr = jsonObj.optString(KEY_LOGO_URL, "");
            codeConf = new CodeConfig();
            codeConf.channelIndex = indexStr;
            codeConf.channelFullName = channelFullNameStr;
            codeConf.assignedChannel = assignedChannelStr;
            codeConf.channelTips = channelTipStr;
            codeConf.logoUrl = logoUrlStr;
        } catch (Throwable t) {
            LoggerFactory.getExceptionLogger().addException("barcode", "CodeConfigParseEx", t);
        }
        return codeConf;
    }

}
