/*
 * Builds the form fields of an encrypted RPC request. packet draws a fresh 24-character key and
 * stores it in SecurityThreadLocal for the matching SecurityDeserializer. It then returns
 * name-value pairs for an optional extParam, operationType, id and requestData. getEncryptedData
 * wraps the key with the server's RSA public key and the JSON body with triple-DES under that key,
 * joining both parts with length prefixes.
 */
package com.ali.user.mobile.rpc.protocol.securityjson;

import android.text.TextUtils;

import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.rpc.RSAKey;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.protocol.AbstractSerializer;
import com.ali.user.mobile.rpc.safe.Rsa;
import com.ali.user.mobile.rpc.safe.TriDes;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

public class SecuritySerializer extends AbstractSerializer {
    private Object mExtParam;
    private int mId;
    public static final String VERSION = "1.0.0";

    private static final String TAG = "login.SecuritySerializer";

    public SecuritySerializer(String operationType, Object params) {
        super(operationType, params);
    }

    @Override
    public Object packet() throws RpcException {
        // A new key is made for each request; because it is kept per thread, the response must be
        // parsed on this thread before another packet call replaces it.
        String key = SecurityKey.getRandomString(24);
        SecurityThreadLocal.set(key);


        List<BasicNameValuePair> pairList = new ArrayList<BasicNameValuePair>();
        // The extParam pair is added only when mExtParam is non-null.
        if (mExtParam != null) {
            BasicNameValuePair extParam = new BasicNameValuePair("extParam", JSON.toJSONString(mExtParam));
            pairList.add(extParam);
        }
        BasicNameValuePair operationType = new BasicNameValuePair("operationType", mOperationType);
        pairList.add(operationType);
        // id is sent as decimal text and is 0 unless setId was called.
        BasicNameValuePair id = new BasicNameValuePair("id", mId + "");
        pairList.add(id);

        if (Debuggable.isDebug()) {
            AliUserLog.d(TAG, "mParams is:" + mParams);
        }
        String requestData;
        // A null mParams sends the literal "[]" unencrypted and never looks up the RSA key.
        if (mParams == null) {
            requestData = "[]";
        } else {
            requestData = getEncryptedData(key,
                    JSON.toJSONString(mParams, SerializerFeature.DisableCircularReferenceDetect));
        }
        BasicNameValuePair params = new BasicNameValuePair("requestData", requestData);
        pairList.add(params);
        return pairList;
    }

    public static String getEncryptedData(String key, String request) {
        String rsaKey = RSAKey.getRsaPubkey();
        // Without a server RSA public key the request fails here with IllegalArgumentException,
        // before any encryption.
        if (TextUtils.isEmpty(rsaKey)) {
            throw new IllegalArgumentException("get rsa from server failed!!!");
        }
        String encryptRsa = Rsa.encrypt(key, rsaKey);
        if (Debuggable.isDebug()) {
            AliUserLog.i(TAG, "requestData before encrypt : " + request);
        }
        String encryptData = TriDes.encrypt(key, request);
        // Each part is preceded by its length as eight uppercase hex digits. For example, a
        // 172-character RSA block gives 000000AC followed by the block, then the same pattern for
        // the 3DES data, so the receiver can split them.
        return String.format(Locale.getDefault(), "%08X%s%08X%s",
                encryptRsa.length(), encryptRsa, encryptData.length(), encryptData);
    }

    @Override
    public void setExtParam(Object e) throws RpcException {
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }
}
