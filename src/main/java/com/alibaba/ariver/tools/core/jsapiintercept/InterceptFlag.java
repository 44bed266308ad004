package com.alibaba.ariver.tools.core.jsapiintercept;

/**
 * What a JS API callback interceptor did with an answer; each flag is one bit, so that a runner can gather the flags
 * of all the interceptors it ran.
 */
public enum InterceptFlag {
    NOTHING(0),
    HANDLE_BY_USER_LOG(1),
    HANDLE_BY_JS_ERROR(1 << 1),
    HANDLE_BY_INJECT_TEST(1 << 2),
    HANDLE_BY_JSAPI_MOCK(1 << 3),
    HANDLE_BY_JSAPI_DELAY(1 << 4);

    private final int flagInt;

    InterceptFlag(int flagInt) {
        this.flagInt = flagInt;
    }

    public int getFlagInt() {
        return flagInt;
    }
}
