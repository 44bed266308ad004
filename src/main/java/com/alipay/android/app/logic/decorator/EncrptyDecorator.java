/*
 * Encrypts as a string step. Outbound, it replaces the request with a JSON object whose req_data
 * is the payload encrypted with the config's TriDes key. Inbound, it reads params, decrypts
 * params.res_data with the same key and passes the plain text on. Both directions encrypt or
 * decrypt only when the request config asks for it. Otherwise the request passes unchanged, and
 * the response is only unwrapped from params.
 */
package com.alipay.android.app.logic.decorator;

import android.text.TextUtils;

import com.alipay.android.app.encrypt.TriDes;
import com.alipay.android.app.exception.FailOperatingException;
import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.util.ExceptionUtils;
import com.alipay.android.app.util.JsonUtils;
import com.alipay.android.app.util.LogUtils;

public class EncrptyDecorator extends BaseDecorator {
    public EncrptyDecorator() {
        super();
    }

    public EncrptyDecorator(BaseDecorator decorator) {
        super(decorator);
    }

    public byte[] todo(byte[] bytes, String token) throws JSONException {
        LogUtils.d("EncrptyDecorator todo start " + bytes);
        String result = new String(bytes);
        JSONObject reqData = new JSONObject();
        // Without encryption the request text passes through unchanged, not wrapped in req_data.
        if (mRequestConfig.isNeedEncrypt()) {
            String param = JsonUtils.getEncryptedData(mRequestConfig.getTridesKey(), result);
            reqData.put("req_data", param);
            result = reqData.toString();
        }
        byte[] res = null;
        if (mDecorator != null) {
            mDecorator.setRequestConfig(mRequestConfig);
            res = mDecorator.todo(result.getBytes(), token);
        } else {
            LogUtils.d("EncrptyDecorator todo end ");
            res = result.getBytes();
        }
        return res;
    }

    public String undo(String str) throws FailOperatingException, JSONException {
        LogUtils.d("EncrptyDecorator todo start ");
        JSONObject jsonObject = new JSONObject(str);
        // The result is always taken from params; the outer fields are dropped even when
        // encryption is off.
        JSONObject data = jsonObject.optJSONObject("params");
        String result = data.toString();
        if (mRequestConfig.isNeedEncrypt()) {
            String resData = data.optString("res_data");
            // When encryption is on, a missing or empty res_data fails this step instead of
            // decrypting nothing.
            if (TextUtils.isEmpty(resData)) {
                throw new FailOperatingException(ExceptionUtils.createExceptionMsg(
                        "encrtyedStr_empty", 4));
            }
            result = TriDes.decrypt(mRequestConfig.getTridesKey(), resData);
        }
        LogUtils.w("respData:" + result);
        if (mDecorator != null) {
            mDecorator.setRequestConfig(mRequestConfig);
            result = mDecorator.undo(result);
        } else {
            LogUtils.d("EncrptyDecorator undo end " + result);
        }
        return result;
    }
}
