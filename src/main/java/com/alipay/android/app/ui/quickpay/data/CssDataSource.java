/*
 * Singleton cache of three JSON style strings (common, android and form) that saveCss sets
 * together. Lookups parse the relevant string on every call and return the object stored under a
 * key as JSON text, and getCssMd5 fingerprints the three strings joined. All access is
 * synchronized on the instance, so a lookup never sees a half-finished save.
 */
package com.alipay.android.app.ui.quickpay.data;

import android.text.TextUtils;

import com.alipay.android.app.encrypt.MD5;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.util.LogUtils;

/**
 * 服务端下发的样式（通用、android）和表单模板，按名字取
 */
public class CssDataSource {
    private static CssDataSource sInstance;

    private String mCssCommon;
    private String mCssAndroid;
    private String mCssForm;

    public static synchronized CssDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new CssDataSource();
        }
        return sInstance;
    }

    public synchronized void saveCss(String cssCommon, String cssAndroid, String cssForm) {
        mCssCommon = cssCommon;
        mCssAndroid = cssAndroid;
        mCssForm = cssForm;
    }

    /**
     * 已存样式的md5，服务端据此决定是否重新下发；没有样式时为空串
     */
    public synchronized String getCssMd5() {
        // Null parts count as empty, so saving only a common style gives the same hash as that
        // text alone.
        String all = (mCssCommon == null ? "" : mCssCommon) + (mCssAndroid == null ? "" : mCssAndroid)
                + (mCssForm == null ? "" : mCssForm);
        // getBytes uses the platform default charset.
        return all.length() == 0 ? "" : MD5.encryptMd5_32_byte(all.getBytes());
    }

    /**
     * 样式：android的优先于通用的
     */
    public synchronized String getCssObject(String key) {
        String value = find(mCssAndroid, key);
        // Falls back to the common style only when the android style has no object under key, or
        // fails to parse.
        return value != null ? value : find(mCssCommon, key);
    }

    public synchronized String getFormObject(String key) {
        return find(mCssForm, key);
    }

    private static String find(String json, String key) {
        if (TextUtils.isEmpty(json)) {
            // Returns null for null or empty source text; a parse failure or a key that holds no
            // object also gives null.
            return null;
        }
        try {
            JSONObject object = new JSONObject(json).optJSONObject(key);
            return object == null ? null : object.toString();
        } catch (Exception e) {
            // A malformed stored style is logged and treated as missing, so callers get null
            // instead of an exception.
            LogUtils.printExceptionStackTrace(e);
            return null;
        }
    }
}
