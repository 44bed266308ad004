/*
 * Stand-in for the login SDK's remote call service (Ali user SDK, service.RpcService), which
 * sends RpcRequests to the login server. The login server is outside: the answer to an API is
 * read from <dir>/<API_NAME>.json, where <dir> is the system property "login.server.dir".
 * With no answer there, the call fails as the SDK does without a network (RpcException code 7).
 * A request sealed by the SDK's security serializer (its 3DES key wrapped with the gateway's RSA
 * public key) is opened with the gateway's private key, <dir>/rsa_private_key (base64 PKCS#8),
 * and its answer is sealed with the same 3DES key, as the gateway does.
 */
package com.ali.user.mobile.service;

import com.alibaba.fastjson.JSON;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.safe.TriDes;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public class RpcService {
    public static final String DIR_PROPERTY = "login.server.dir";

    public <T> T post(RpcRequest request, Class<T> responseClass) {
        return post(request, responseClass, null);
    }

    public <T> T post(RpcRequest request, Class<T> responseClass, String userId) {
        String answer = readAnswer(request == null ? null : request.API_NAME);
        try {
            return JSON.parseObject(answer, responseClass);
        } catch (RuntimeException e) {
            throw new RpcException(10, "parse error");
        }
    }

    /**
     * The answer goes to the callback: code 3000 to onSuccess, any other to onError, and a call
     * that got no answer to onSystemError.
     */
    public <T extends com.ali.user.mobile.rpc.RpcResponse<?>> void remoteBusiness(RpcRequest request, Class<T> responseClass,
                                                                                 com.ali.user.mobile.callback.RpcRequestCallback callback) {
        String api = request == null ? null : request.API_NAME;
        T response;
        try {
            response = post(request, responseClass);
        } catch (RpcException e) {
            if (callback != null) {
                callback.onSystemError(api, null);
            }
            return;
        }
        if (callback == null) {
            return;
        }
        if (response != null && response.code == 3000) {
            callback.onSuccess(response);
        } else {
            callback.onError(api, response);
        }
    }

    /**
     * The JSON answer stored for an operation, or a network error when there is none.
     */
    public static String readAnswer(String operation) {
        String dir = System.getProperty(DIR_PROPERTY);
        if (dir == null || operation == null) {
            throw new RpcException(RpcException.NETWORK_ERROR, "net work error");
        }
        File file = new File(dir, operation + ".json");
        if (!file.isFile()) {
            throw new RpcException(RpcException.NETWORK_ERROR, "net work error");
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RpcException(RpcException.NETWORK_ERROR, "net work error");
        }
    }

    /**
     * The answer to a gateway request with the given requestData form field.
     */
    public static String answer(String operation, String requestData) {
        String answer = readAnswer(operation);
        if (requestData == null || !requestData.matches("(?s)[0-9A-F]{8}.*")) {
            return answer;
        }
        return TriDes.encrypt(openKey(requestData), answer);
    }

    private static String openKey(String requestData) {
        try {
            int length = Integer.parseInt(requestData.substring(0, 8), 16);
            byte[] sealedKey = android.util.Base64.decode(requestData.substring(8, 8 + length), android.util.Base64.DEFAULT);
            File keyFile = new File(System.getProperty(DIR_PROPERTY), "rsa_private_key");
            byte[] pkcs8 = android.util.Base64.decode(new String(Files.readAllBytes(keyFile.toPath()), StandardCharsets.UTF_8),
                    android.util.Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8)));
            return new String(cipher.doFinal(sealedKey), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RpcException(RpcException.NETWORK_ERROR, "net work error");
        }
    }
}
