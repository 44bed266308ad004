package com.alibaba.tcms.notice;

/**
 * 应用设置的通知图标与提示音
 */
public class NotificationAppConfig {
    public static int appIcon;
    public static int appNoticeSound;
}
