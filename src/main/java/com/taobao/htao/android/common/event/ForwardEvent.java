/*
 * Carries a url and an optional Bundle of extras; both start null and are filled through the
 * setters.
 */
package com.taobao.htao.android.common.event;

import android.os.Bundle;

/**
 * 页面跳转事件：MainDockerActivity 收到后按 url 路由
 */
public class ForwardEvent {
    private String url;
    private Bundle data;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }
}
