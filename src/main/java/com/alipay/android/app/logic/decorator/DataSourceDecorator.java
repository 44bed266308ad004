/*
 * Wraps a request in a data envelope holding the device model and the API namespace, name and
 * version, and unwraps the matching response. In the old protocol the request JSON is nested as
 * params, and the whole is prefixed with "requestKey=" when a key is set. In the new protocol the
 * envelope becomes a header, written behind a five-digit length and followed by the raw body. undo
 * turns the new-protocol layout back into one JSON object, or for the old protocol just picks up
 * the session id. Both directions give the request config to the next decorator before delegating
 * to it.
 */
package com.alipay.android.app.logic.decorator;

import android.os.Build;
import android.text.TextUtils;

import com.alipay.android.app.encrypt.Base64;
import com.alipay.android.app.exception.FailOperatingException;
import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DataSourceDecorator extends BaseDecorator {
    public DataSourceDecorator() {
        super();
    }

    public DataSourceDecorator(BaseDecorator decorator) {
        super(decorator);
    }

    public byte[] todo(byte[] bytes, String token) throws JSONException {
        LogUtils.time(" DataSourceDecorator   todo  start ");
        JSONObject o1 = new JSONObject();
        JSONObject o2 = new JSONObject();
        o2.put("device", Build.MODEL);
        o2.put("namespace", mRequestConfig.getNamespace());
        o2.put("api_name", mRequestConfig.getApiName());
        o2.put("api_version", mRequestConfig.getApiVersion());
        // Only the old protocol embeds the body as params. The new one sends the body raw after
        // the header, so it is parsed as JSON only here.
        if (!mRequestConfig.ismIsNewProtocal()) {
            o2.put("params", new JSONObject(new String(bytes)));
        }
        o1.put("data", o2);

        String res = o1.toString();
        // In the new protocol the key prefix also becomes part of the header bytes and is counted
        // in its length.
        if (!TextUtils.isEmpty(mRequestConfig.getRequestKey())) {
            res = mRequestConfig.getRequestKey() + "=" + res;
        }
        byte[] res1 = res.getBytes();
        if (mRequestConfig.ismIsNewProtocal()) {
            byte[] header = res.getBytes();
            byte[] body = bytes;
            String headerLength = Integer.toString(header.length);
            // Left-pads the decimal length to five digits: a 123-byte header gives "00123", and a
            // 12345-byte header stays "12345".
            if (headerLength.length() < 5) {
                final String zeros = "00000";
                headerLength = zeros.substring(headerLength.length()) + headerLength;
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                DataOutputStream ds = new DataOutputStream(out);
                ds.write(headerLength.getBytes());
                ds.write(header);
                ds.write(body);
                ds.flush();
                res1 = out.toByteArray();
                out.close();
                ds.close();
            } catch (IOException e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
        LogUtils.time(" DataSourceDecorator   todo  end ");
        if (mDecorator != null) {
            mDecorator.setRequestConfig(mRequestConfig);
            res1 = mDecorator.todo(res1, token);
        }
        return res1;
    }

    @Override
    public String undo(String str) throws JSONException, FailOperatingException {

        String result = "";
        // Expects the Base64-decoded bytes to hold two length-prefixed segments: a five-digit
        // length with the JSON header, then a five-digit length with the raw body.
        if (mRequestConfig.ismIsNewProtocal()) {
            byte[] jsonByte = com.alipay.android.app.encrypt.Base64.decode(str);
            JSONObject jsonObject = null;
            JSONObject jsonObject2 = null;
            String resData = "";

            byte[] length0 = new byte[5];
            ByteArrayInputStream inputStream;
            try {
                inputStream = new ByteArrayInputStream(jsonByte);
                inputStream.read(length0);
                // Prefix bytes that are not decimal digits make Integer.parseInt throw
                // NumberFormatException to the caller.
                byte[] content = new byte[Integer.parseInt(new String(length0))];
                inputStream.read(content);
                String contentStr = new String(content);
                jsonObject = new JSONObject(contentStr);
                jsonObject2 = jsonObject.optJSONObject("data");
                inputStream.read(length0);
                content = new byte[Integer.parseInt(new String(length0))];
                inputStream.read(content);
                // The body is re-encoded to Base64 and stored as params.res_data, so later
                // decorators see a single JSON object. A header without params gets a fresh params
                // object.
                resData = com.alipay.android.app.encrypt.Base64.encode(content);
                JSONObject params = jsonObject2.optJSONObject("params");
                if (params == null) {
                    params = new JSONObject();
                }
                params.put("res_data", resData);
                jsonObject2.put("params", params);
                result = jsonObject.toString();
            } catch (IOException e) {
                throw new FailOperatingException("解析数据错误");
            }

        }else {

            JSONObject o1 = new JSONObject(str);
            // In the old protocol, the server's session id overwrites the one in the request
            // config, so later requests reuse it.
            if (o1.has("session")) {
                mRequestConfig.setSessionId(o1.optString("session"));
            }
            result = o1.toString();
        }

        if (mDecorator != null) {
            mDecorator.setRequestConfig(mRequestConfig);
            result = mDecorator.undo(result);
        }
        return result;
    }
}
