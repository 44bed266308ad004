/*
 * Base for every request type. It holds the settings shared by HTTP and mtop requests: sequence
 * number, name, tag, channel, priority, charset, login need, callback thread and response class.
 * Each subclass must supply its Parser. The fields are plain mutable state with no
 * synchronization.
 */
package com.alibaba.taffy.net.request;

import com.alibaba.taffy.net.parser.Parser;

/**
 * 网络请求基类
 *
 * @param <T> 响应数据类型
 */
public abstract class Request<T> {

    /** 回调在执行请求的线程 */
    public static final int DELIVERY_CURRENT_THREAD = 1;
    /** 回调在 UI 线程 */
    public static final int DELIVERY_UI_THREAD = 2;

    /** 请求序号，提交到队列时分配 */
    private int seq;
    private String name;
    private String tag;
    private String channelId;
    /**
     * Defaults to 0.
     */
    private int priority;
    /**
     * HttpRequest uses this charset to URL-encode parameters, so it must name a charset the
     * platform supports.
     */
    private String charset = "UTF-8";
    private boolean needLogin;
    /**
     * Callbacks go to the UI thread unless this is set to DELIVERY_CURRENT_THREAD.
     */
    private int deliveryThreadType = DELIVERY_UI_THREAD;
    /**
     * Class the parsed data should become; it is given at construction and can be replaced later.
     */
    private Class<T> responseType;

    public Request(Class<T> responseType) {
        this.responseType = responseType;
    }

    /**
     * @return 响应解析器
     */
    public abstract Parser getParser();

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * 数值小的先执行
     */
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public int getDeliveryThreadType() {
        return deliveryThreadType;
    }

    public void setDeliveryThreadType(int deliveryThreadType) {
        this.deliveryThreadType = deliveryThreadType;
    }

    public Class<T> getResponseType() {
        return responseType;
    }

    public void setResponseType(Class<T> responseType) {
        this.responseType = responseType;
    }
}
