/*
 * Throwable for request-parameter problems, with an optional message. It extends Throwable
 * directly, so a catch of Exception does not catch it.
 */
package com.taobao.android.upp.syncconfig.config;

import tb.ModuleInitializer;

public class RequestParamsException extends Throwable {
    private static final long serialVersionUID = 1L;

    static {
        ModuleInitializer.register(-1561155230);
    }

    public RequestParamsException() {
        super();
    }

    public RequestParamsException(String msg) {
        super(msg);
    }
}
