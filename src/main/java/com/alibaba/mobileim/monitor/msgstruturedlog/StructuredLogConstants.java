/*
 * Maps the lifecycle names and push-way codes of message structured logs to display text. Both
 * overloads return UNKNOWN for any input they do not match.
 */
package com.alibaba.mobileim.monitor.msgstruturedlog;

/**
 * 消息结构化日志里各环节(lifecycle)和接收方式的说明文字；不认识的为"Unknown"
 */
public class StructuredLogConstants {

    public static final String UNKNOWN = "Unknown";

    /** 消息生命周期的环节：arrive、recAck、notify、read(接收)，send、sendAck(发送) */
    public static String getDesc(String lifecycle) {
        // Calling equals on the literal means a null lifecycle falls through to UNKNOWN instead of
        // throwing.
        if ("arrive".equals(lifecycle)) {
            return "消息已到达";
        } else if ("recAck".equals(lifecycle)) {
            return "已回执收到";
        } else if ("notify".equals(lifecycle)) {
            return "消息已提醒";
        } else if ("read".equals(lifecycle)) {
            return "消息已读";
        } else if ("send".equals(lifecycle)) {
            return "消息已发送";
        } else if ("sendAck".equals(lifecycle)) {
            return "服务端已收到";
        }
        return UNKNOWN;
    }

    /** 接收方式：1为离线推送，0为在线收到 */
    public static String getDesc(int pushWay) {
        // Only 0 and 1 are known; for example, 2 or -1 returns UNKNOWN.
        if (pushWay == 1) {
            return "离线推送";
        } else if (pushWay == 0) {
            return "在线收到";
        }
        return UNKNOWN;
    }
}
