package com.alipay.android.app.logic.decorator;

import android.text.TextUtils;

import com.alipay.android.app.encrypt.Base64;
import com.alipay.android.app.encrypt.TriDes;
import com.alipay.android.app.exception.FailOperatingException;
import com.alipay.android.app.exception.GzipException;
import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.logic.util.LogicUtil;
import com.alipay.android.app.ui.quickpay.data.CssDataSource;
import com.alipay.android.app.util.ExceptionUtils;
import com.alipay.android.app.util.LogAgent;
import com.alipay.android.app.util.LogUtils;

import java.io.UnsupportedEncodingException;

public class EncrptyZipDecorator extends BaseDecorator {
    public EncrptyZipDecorator() {
        super();
    }

    public EncrptyZipDecorator(BaseDecorator decorator) {
        super(decorator);
    }

    public byte[] todo(byte[] bytes, String token) throws JSONException {
        byte[] res = bytes;
        try {
            // A gzip failure does not stop the request: the uncompressed bytes go on, and the
            // config's gzip flag records false.
            res = LogicUtil.toGzip(res);
            mRequestConfig.isSupportGzip(true);
        } catch (GzipException e) {
            mRequestConfig.isSupportGzip(false);
        }
        LogUtils.time(" EncrptyDecorator   todo  start ");
        if (mRequestConfig.isNeedEncrypt()) {
            res = LogicUtil.getEncryptedData(mRequestConfig.getTridesKey(), res);
        }
        LogUtils.time(" EncrptyDecorator   todo  end ");
        if (mDecorator != null) {
            mDecorator.setRequestConfig(mRequestConfig);
            res = mDecorator.todo(res, token);
        }
        return res;
    }

    public String undo(String str) throws FailOperatingException, JSONException {
        JSONObject o3 = new JSONObject();
        String result = "";
        try {
            JSONObject allData = new JSONObject(str);

            JSONObject data = allData.optJSONObject("data");
            data = data.optJSONObject("params");
            String resData = data.optString("res_data");
            // A response without res_data is returned exactly as received and skips the next
            // decorator entirely.
            if (TextUtils.isEmpty(resData)) {
                return str;
            }

            byte[] encryptedData = null;
            if (mRequestConfig.isNeedEncrypt()) {
                if (TextUtils.isEmpty(resData)) {
                    throw new FailOperatingException(ExceptionUtils.createExceptionMsg(
                            "encrtyedStr_empty", 4));
                }
                encryptedData = TriDes.decryptToByteArray(mRequestConfig.getTridesKey(), resData);
            } else {
                // Without encryption, res_data is plain Base64 of the payload, which may still be
                // gzipped.
                encryptedData = Base64.decode(resData);
            }
            LogUtils.v(" EncrptyZipDecorator  " + mRequestConfig.ismResponseHeaderGzipFlag());
            // Whether to gunzip follows the response header flag kept in the request config, not a
            // field in the body.
            if (mRequestConfig.ismResponseHeaderGzipFlag()) {
                encryptedData = LogicUtil.unGZip(encryptedData);
            }
            o3 = new JSONObject(new String(encryptedData, "utf-8"));
            LogUtils.v(" EncrptyZipDecorator  " + o3.toString());
            if (o3.has("session")) {
                mRequestConfig.setSessionId(o3.optString("session"));
            }
            // Swaps the encoded params for the decoded object in place, so the output keeps the
            // other fields of data.
            allData.optJSONObject("data").put("params", o3);
            result = allData.toString();

            JSONObject css = o3.optJSONObject("css");
            String cssAndroid = null;
            if (null != css && css.has("android")) {
                cssAndroid = css.optString("android");
            }
            String cssCommon = null;
            if (null != css && css.has("common")) {
                cssCommon = css.optString("common");
            }
            String cssForm = null;
            if (null != css && css.has("form")) {
                cssForm = css.optString("form");
            }
            // Css is saved only when a css object is present; keys missing from it are passed as
            // null.
            if (null != css) {
                CssDataSource.getInstance().saveCss(cssCommon, cssAndroid, cssForm);
            }
        } catch (GzipException e) {
            LogAgent.UC_JJ_11(e, false);
            mRequestConfig.isSupportGzip(false);
            throw new FailOperatingException(ExceptionUtils.createExceptionMsg(
                    "ungzip_failed", 4));
        } catch (UnsupportedEncodingException e) {
            mRequestConfig.isSupportGzip(false);
            LogAgent.UC_JJ_11(e, false);
        }
        LogUtils.v(" EncrptyZipDecorator all data  " + result.toString());
        if (mDecorator != null) {
            mDecorator.setRequestConfig(mRequestConfig);
            str = mDecorator.undo(result);
        } else {
            str = result;
        }
        return str;
    }
}
