/*
 * Groups the enums for image sending and display resolution and for message display style. Only
 * MessageShowType carries an integer code, mapped both ways by getValue and valueOf(int).
 */
package com.alibaba.mobileim.channel;

/**
 * 消息相关的枚举；getValue() 为存储与协议中的取值
 */
public class YWEnum {

    /** 发送图片时的清晰度 */
    public enum SendImageResolutionType {
        BIG_IMAGE, ORIGINAL_IMAGE
    }

    /** 展示图片时的清晰度 */
    public enum ShowImageResolutionType {
        THUMNAIL_IMAGE, BIG_IMAGE, ORIGINAL_IMAGE
    }

    /** 消息在聊天页中的展示方式 */
    public enum MessageShowType {
        DEFAULT(0),
        WITHOUT_BUBBLE(1),
        CHAT_TOP_TIP(2),
        CHATTOP(3),
        DIALOG(4),
        MENU_BUBBLE(5),
        UNDERINPUT(6),
        UPONINPUT(7);

        private final int value;

        MessageShowType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** 未知取值为 DEFAULT */
        public static MessageShowType valueOf(int value) {
            // Linear search over the eight constants. An unknown code such as 9 or -1 falls back
            // to DEFAULT instead of throwing, unlike the built-in valueOf(String).
            for (MessageShowType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return DEFAULT;
        }
    }
}
