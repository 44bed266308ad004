/*
 * Turns a plain JSON response envelope into the requested type. resultStatus must equal 1000; any
 * other value throws an RpcException carrying that status and the tips text. The result field is
 * then read either as a string or parsed into mType, and JSON parse failures become code 10.
 */
package com.ali.user.mobile.rpc.protocol.json;

import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.protocol.AbstractDeserializer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;

public class JsonDeserializer extends AbstractDeserializer {


    public JsonDeserializer(Type type, String data) {
        super(type, data);
    }


    @Override
    public Object parser() throws RpcException {
        try {
            JSONObject jsonObject = JSON.parseObject(mData);
            // A null parse result is reported with the same code 10 used for malformed JSON below.
            if (jsonObject == null) {
                throw new RpcException(10, "parse error");
            }
            int code = jsonObject.getIntValue("resultStatus");
            String msg = jsonObject.getString("tips");
            if (code != 1000) {
                throw new RpcException(code, msg);
            }
            Object obj = null;
            // Strings are taken straight from the field; any other type parses the field's text,
            // so a nested object or array is bound to mType.
            if (mType == String.class) {
                obj = jsonObject.getObject("result", String.class);
            } else {
                obj = JSON.parseObject(jsonObject.getString("result"), mType);
            }
            return obj;
        } catch (JSONException e) {
            throw new RpcException(10, "response  =" + mData + ":" + (e == null ? "" : e.getMessage()));
        }
    }
}
