/*
 * Stand-in for the maker's DinamicX template engine (com.taobao.android.dinamicx), a renderer,
 * which this app does not hold: an engine's settings, its business name.
 */
package com.taobao.android.dinamicx;

public class DXEngineConfig {

    private final String bizType;

    public DXEngineConfig(String bizType) {
        this.bizType = bizType;
    }

    public String getBizType() {
        return bizType;
    }
}
