/*
 * Builds the plain-JSON form body for one gateway call as a list of name/value pairs. The pairs
 * are an optional extParam, the operationType, the numeric call id, and the arguments as JSON
 * under requestData.
 */
package com.ali.user.mobile.rpc.protocol.json;

import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.protocol.AbstractSerializer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 明文json请求：operationType、id和json格式的requestData
 */
public class JsonSerializer extends AbstractSerializer {
    private int mId;
    private Object mExtParam;

    public JsonSerializer(int id, String operationType, Object params) {
        super(operationType, params);
        this.mId = id;
    }

    @Override
    public Object packet() throws RpcException {
        List<BasicNameValuePair> pairList = new ArrayList<BasicNameValuePair>();
        // extParam is included only if setExtParam was called before packet(). A later setExtParam
        // does not change a list that was already built.
        if (mExtParam != null) {
            pairList.add(new BasicNameValuePair("extParam", JSON.toJSONString(mExtParam)));
        }
        pairList.add(new BasicNameValuePair("operationType", mOperationType));
        // The id is sent as decimal text, so 42 becomes "42".
        pairList.add(new BasicNameValuePair("id", mId + ""));
        // Null arguments become an empty JSON array. Circular-reference detection is off, so
        // fastjson writes a repeated object in full each time instead of as a $ref link.
        String requestData = mParams == null ? "[]"
                : JSON.toJSONString(mParams, SerializerFeature.DisableCircularReferenceDetect);
        pairList.add(new BasicNameValuePair("requestData", requestData));
        return pairList;
    }

    @Override
    public void setExtParam(Object extParam) throws RpcException {
        this.mExtParam = extParam;
    }
}
