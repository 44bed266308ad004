/*
 * Decrypts and unpacks a response to a request built by SecuritySerializer. The triple-DES key
 * that serializer stored in SecurityThreadLocal is read back on the current thread and used to
 * decrypt mData. The plaintext is handled like the plain JSON envelope: resultStatus 1000 is
 * required, tips becomes the error message, and result is returned as mType. Every failure leaves
 * as an RpcException.
 */
package com.ali.user.mobile.rpc.protocol.securityjson;

import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.protocol.AbstractDeserializer;
import com.ali.user.mobile.rpc.safe.TriDes;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;

public class SecurityDeserializer extends AbstractDeserializer {


    private static final String TAG = "login.SecurityDeserializer";
    public static final String VERSION = "1.0.0";
    private Object mExtParam;
    private int mId;

    public SecurityDeserializer(Type type, String data) {
        super(type, data);
    }

    @Override
    public Object parser() throws RpcException {
        // parser must run on the thread that ran packet for this request; any other thread reads a
        // different or absent key.
        String desKey = SecurityThreadLocal.get();
        try {
            // mData is overwritten with the plaintext, so the JSON error message below includes
            // the decrypted response.
            mData = TriDes.decrypt(desKey, mData);
            JSONObject jsonObject = JSON.parseObject(mData);
            if (jsonObject == null) {
                throw new RpcException("response data is not valid");
            }
            if (Debuggable.isDebug()) {
                AliUserLog.i(TAG, "response value [" + jsonObject.toJSONString() + "]");
            }
            int code = jsonObject.getIntValue("resultStatus");
            String msg = jsonObject.getString("tips");
            if (code != 1000) {
                throw new RpcException(code, msg);
            }
            Object obj = null;
            if (mType == String.class) {
                obj = jsonObject.getObject("result", String.class);
            } else {
                obj = JSON.parseObject(jsonObject.getString("result"), mType);
            }
            return obj;
        } catch (JSONException e) {
            throw new RpcException(10, "response  =" + mData + ":" + (e == null ? "" : e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            //login biz exception
            if (e instanceof RpcException) {
                throw (RpcException) e;
            } else {
                throw new RpcException("net work error");
            }
        }
    }

}
