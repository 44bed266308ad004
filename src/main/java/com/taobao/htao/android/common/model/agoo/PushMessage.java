/*
 * Holds the decoded push fields unchanged; title, text and ticker are notification text, while url
 * or type decide what the message does.
 */
package com.taobao.htao.android.common.model.agoo;

import com.alibaba.fastjson.JSONObject;

/**
 * Agoo 推送消息体（JSON）：通知标题、内容、跳转 url 或功能消息类型及扩展参数
 */
public class PushMessage {
    private String title;
    private String text;
    private String ticker;
    private String url;
    private String type;
    /**
     * Kept as a fastjson JSONObject, so keys of any shape stay available and callers read them
     * through its typed getters; null when the message has no extras.
     */
    private JSONObject exts;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JSONObject getExts() {
        return exts;
    }

    public void setExts(JSONObject exts) {
        this.exts = exts;
    }
}
