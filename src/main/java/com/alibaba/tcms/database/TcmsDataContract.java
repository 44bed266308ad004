package com.alibaba.tcms.database;

import android.net.Uri;

/**
 * TcmsProvider 的表与地址
 */
public class TcmsDataContract {

    public static final String AUTHORITY = "com.alibaba.tcms.database.TcmsProvider";

    /**
     * 推送消息到达统计，每个 appKey 每天一行
     */
    public static class XPushMsgData {
        public static final String TABLE_NAME = "xpush_msg_data";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
    }
}
