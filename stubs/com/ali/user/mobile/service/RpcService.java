/*
 * Stand-in for the login SDK's remote call service (Ali user SDK, service.RpcService), which
 * sends RpcRequests to the login server. The login server is outside: the answer to an API is
 * read from <dir>/<API_NAME>.json, where <dir> is the system property "login.server.dir".
 * With no answer there, the call fails as the SDK does without a network (RpcException code 7).
 */
package com.ali.user.mobile.service;

import com.alibaba.fastjson.JSON;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.exception.RpcException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
}
