/*
 * Decides whether an incoming message is dropped before display.
 */
package com.alibaba.mobileim.channel.util;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.message.IMsg;

/**
 * 收到的push消息的过滤
 */
public class MsgUtil {

    /**
     * 空消息和没有内容的文本消息（subType 0）不展示，直接丢弃
     */
    public static boolean shouldDropTheMessage(IMsg msg) {
        if (msg == null) {
            return true;
        }
        // Only subType 0 with null or empty content is dropped; other subtypes pass even with
        // empty content.
        return msg.getSubType() == 0 && TextUtils.isEmpty(msg.getContent());
    }
}
