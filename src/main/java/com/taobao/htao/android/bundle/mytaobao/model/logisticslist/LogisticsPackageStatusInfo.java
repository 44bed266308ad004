/*
 * Keeps one logistics status as getter and setter pairs that store and return each value
 * unchanged, null included, with no checks. Being Serializable, the whole object can be written
 * out and read back with the standard Java serialization stream.
 */
package com.taobao.htao.android.bundle.mytaobao.model.logisticslist;

import java.io.Serializable;

/**
 * Logistics state of an order or package: texts to show, the contact to chat with and the action link.
 */
public class LogisticsPackageStatusInfo implements Serializable {

    /**
     * Fixed at 1, so a stream written before fields were added or removed still reads without a
     * class mismatch error; any field the stream lacks takes its default value.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String subTitle;
    private String actionTitle;
    /**
     * Boxed Long, so it stays null when never set, while status, a primitive int, reads as 0 in
     * that case; unboxing a null userId into a long throws NullPointerException.
     */
    private Long userId;
    private String userNick;
    private String encodingUserNick;
    private int status;
    private String actionUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getEncodingUserNick() {
        return encodingUserNick;
    }

    public void setEncodingUserNick(String encodingUserNick) {
        this.encodingUserNick = encodingUserNick;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }
}
