/*
 * Stand-in for the maker's DinamicX template engine (com.taobao.android.dinamicx), a renderer,
 * which this app does not hold: what stopped a view from being made or rendered.
 */
package com.taobao.android.dinamicx;

public class DXError {

    private final String bizType;
    private final String reason;

    public DXError(String bizType, String reason) {
        this.bizType = bizType;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "DXError{biz=" + bizType + ", " + reason + "}";
    }
}
