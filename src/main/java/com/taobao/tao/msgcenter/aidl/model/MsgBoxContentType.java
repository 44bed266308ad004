/*
 * Lists the message content kinds, each with a short DBType string, and getType maps a numeric
 * code string to a kind.
 */
package com.taobao.tao.msgcenter.aidl.model;

import android.text.TextUtils;

public enum MsgBoxContentType {
    TEXT("T"),
    SHARE("1"),
    IMAGE("V"),
    VOICE("P"),
    ;

    private String DBType;

    MsgBoxContentType(String key) {
        this.DBType = key;
    }

    public String getDBType() {
        return DBType;
    }

    /**
     * Maps "0" to TEXT, "1" to SHARE, "2" to IMAGE and "3" to VOICE. It matches these digits, not
     * DBType, so getType("T") returns null. Null, empty or any other input also returns null.
     */
    public static MsgBoxContentType getType(String type) {
        MsgBoxContentType msgBoxContentType = null;
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("0")) {
                msgBoxContentType = TEXT;
            } else if (type.equals("1")) {
                msgBoxContentType = SHARE;
            } else if (type.equals("2")) {
                msgBoxContentType = IMAGE;
            } else if (type.equals("3")) {
                msgBoxContentType = VOICE;
            }
        }
        return msgBoxContentType;
    }
}
