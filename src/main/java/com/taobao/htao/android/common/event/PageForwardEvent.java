/*
 * Holds only the url to open; it is null until setUrl is called.
 */
package com.taobao.htao.android.common.event;

/**
 * 打开网页事件：MainActivity 收到后经网页过滤器打开 url
 */
public class PageForwardEvent {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
