/*
 * Holds one key string per thread. The code that sets the key and the code that later reads it
 * must run on the same thread; on any other thread get returns null.
 */
package com.ali.user.mobile.rpc.protocol.securityjson;

/**
 * 当前线程这次加密请求的3DES密钥，解密响应时取回
 */
public class SecurityThreadLocal {
    private static final ThreadLocal<String> sKey = new ThreadLocal<String>();

    public static void set(String key) {
        sKey.set(key);
    }

    public static String get() {
        return sKey.get();
    }
}
