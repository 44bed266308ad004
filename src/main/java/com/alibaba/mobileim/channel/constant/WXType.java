/*
 * Enumerations of the channel layer that map to protocol numbers. Each enum except
 * WXTribeOperation stores its number in a value field set by the constructor. getValue returns it,
 * and a static valueOf(int) scans values() linearly to map it back. Since the number is stored
 * explicitly rather than taken from ordinal(), reordering constants leaves the wire values
 * unchanged. Every lookup falls back to the first constant for an unknown number, so the result
 * alone cannot tell an unknown input from that constant's own value. WXTribeOperation instead uses
 * name(), so renaming a constant changes what is sent.
 */
package com.alibaba.mobileim.channel.constant;

/**
 * 通道层的枚举类型；getValue() 为协议中的取值，valueOf(int) 为其反向查找
 */
public class WXType {

    /** 环境类型 */
    public enum WXEnvType {
        /**
         * For example, valueOf(4) returns test, and valueOf(9) falls back to online.
         */
        online(0), daily(1), pre(2), sandbox(3), test(4), onlineReallot(5), dailyReallot(6);

        private final int value;

        WXEnvType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** 未知取值返回第一个 */
        public static WXEnvType valueOf(int value) {
            for (WXEnvType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            // The fallback is online, the same constant returned for 0.
            return online;
        }
    }

    /** 登录凭证类型 */
    public enum WXPwdType {
        /**
         * The numbers run 0 to 9 in declaration order. A new constant needs an unused number.
         */
        password(0), token(1), ssoToken(2), trust_token(3), auth(4), openimid(5), openimToken(6), QianNiuBToken(7), freeopenim(8), freeopenimtoken(9);

        private final int value;

        WXPwdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** 未知取值返回第一个 */
        public static WXPwdType valueOf(int value) {
            // For example, valueOf(6) returns openimToken, and valueOf(-1) falls back to password.
            for (WXPwdType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return password;
        }
    }

    /** 登录状态 */
    public enum WXLoginState {
        /**
         * State numbers 0 to 4. The fallback is idle.
         */
        idle(0), logining(1), success(2), fail(3), disconnect(4);

        private final int value;

        WXLoginState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** 未知取值返回第一个 */
        public static WXLoginState valueOf(int value) {
            // For example, valueOf(2) returns success.
            for (WXLoginState t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return idle;
        }
    }

    /** 初始化状态 */
    public enum WXInitState {
        /**
         * Same numbering as the login states up to fail. Disconnect has no counterpart here.
         */
        idle(0), initing(1), success(2), fail(3);

        private final int value;

        WXInitState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** 未知取值返回第一个 */
        public static WXInitState valueOf(int value) {
            // For example, valueOf(3) returns fail, and valueOf(4) falls back to idle.
            for (WXInitState t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return idle;
        }
    }

    /** 在线状态 */
    public enum WXOnlineState {
        offline(0), online(1);

        /**
         * The value is stored as a byte, so getValue returns a byte for the protocol.
         */
        private final byte value;

        WXOnlineState(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }

        /** 未知取值返回第一个 */
        public static WXOnlineState valueOf(int value) {
            // The byte value is widened to int for comparison. So valueOf(257) does not match
            // online(1) and falls back to offline.
            for (WXOnlineState t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return offline;
        }
    }

    /** 网络类型 */
    public enum WXCommuType {
        /**
         * For example, commu_unknown is 4, while an unknown input to valueOf returns commu_null
         * (0), not commu_unknown.
         */
        commu_null(0), commu_wifi(1), commu_net(2), commu_wap(3), commu_unknown(4);

        private final int value;

        WXCommuType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** 未知取值返回第一个 */
        public static WXCommuType valueOf(int value) {
            // For example, valueOf(1) returns commu_wifi.
            for (WXCommuType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return commu_null;
        }
    }

    /** 应用token类型 */
    public enum WXAppTokenType {
        webToken(0), signToken(1), wantuToken(2), wantuTranscodeToken(3);

        /**
         * The constructor casts to byte. All four values fit in a byte, so none change.
         */
        private final byte value;

        WXAppTokenType(int value) {
            this.value = (byte) value;
        }

        /** 协议中 token 类型占一个字节 */
        public byte getValue() {
            return value;
        }

        /** 未知取值返回第一个 */
        public static WXAppTokenType valueOf(int value) {
            // For example, valueOf(2) returns wantuToken.
            for (WXAppTokenType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return webToken;
        }
    }

    /** 输入状态 */
    public enum WXInpuState {
        /**
         * For example, valueOf(2) returns inputAudio, and anything unknown means inputStop.
         */
        inputStop(0), inputText(1), inputAudio(2);

        private final int value;

        WXInpuState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** 未知取值返回第一个 */
        public static WXInpuState valueOf(int value) {
            for (WXInpuState t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return inputStop;
        }
    }

    /** 系统事件 */
    public enum WXSysEventType {
        /**
         * There is only one constant, so valueOf returns net_state for every input.
         */
        net_state(0);

        private final int value;

        WXSysEventType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** 未知取值返回第一个 */
        public static WXSysEventType valueOf(int value) {
            for (WXSysEventType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return net_state;
        }
    }

    /** 消息业务类型 */
    public enum MsgCollectionType {
        /**
         * For example, valueOf(1) returns Biz_WW_P2P.
         */
        Biz_WX_P2P(0), Biz_WW_P2P(1), Biz_WX_OTHER(2);

        private final int value;

        MsgCollectionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** 未知取值返回第一个 */
        public static MsgCollectionType valueOf(int value) {
            for (MsgCollectionType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return Biz_WX_P2P;
        }
    }

    /** 群消息类型 */
    public enum WXTribeMsgType {
        /**
         * Fifteen message types numbered 0 to 14. An unknown number is read as image.
         */
        image(0), joinTribeMulti(1), securityNotify(2), sysAdd2Tribe(3), sysAskJoinTribe(4), sysCloseTribe(5), sysDelManager(6), sysDelMember(7), sysManagerChanged(8), sysQuitTribe(9), sysRefuseAsk(10), sysRefuseJoin(11), sysRefuseJoinSpam(12), sysTribeInfoChanged(13), updateMemberNick(14);

        private final int value;

        WXTribeMsgType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** 未知取值返回第一个 */
        public static WXTribeMsgType valueOf(int value) {
            // For example, valueOf(13) returns sysTribeInfoChanged.
            for (WXTribeMsgType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return image;
        }
    }

    /** 插件消息类型 */
    public enum WXPluginMsgType {
        /**
         * For example, valueOf(3) returns operation_special_msg.
         */
        plugin_msg(0), system_msg(1), operation_msg(2), operation_special_msg(3);

        private final int value;

        WXPluginMsgType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** 未知取值返回第一个 */
        public static WXPluginMsgType valueOf(int value) {
            for (WXPluginMsgType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return plugin_msg;
        }
    }

    /** 消息状态 */
    public enum WXMsgState {
        /**
         * For example, valueOf(2) returns readed, and unknown numbers read as unread.
         */
        unread(0), received(1), readed(2);

        private final int value;

        WXMsgState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** 未知取值返回第一个 */
        public static WXMsgState valueOf(int value) {
            for (WXMsgState t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return unread;
        }
    }

    /** 联系人操作 */
    public enum WxContactOperate {
        /**
         * For example, valueOf(1) returns delete.
         */
        add(0), delete(1), update(2);

        private final int value;

        WxContactOperate(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** 未知取值返回第一个 */
        public static WxContactOperate valueOf(int value) {
            for (WxContactOperate t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return add;
        }
    }

    /** 加好友方式 */
    public enum WXAddContactType {
        /**
         * For example, valueOf(1) returns verify, and unknown numbers read as normal.
         */
        normal(0), verify(1);

        private final int value;

        WXAddContactType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** 未知取值返回第一个 */
        public static WXAddContactType valueOf(int value) {
            for (WXAddContactType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return normal;
        }
    }

    /** 附近的人类型 */
    public enum WXLatentContactType {
        /**
         * For example, valueOf(2) returns female, and unknown numbers read as all.
         */
        all(0), male(1), female(2);

        private final int value;

        WXLatentContactType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** 未知取值返回第一个 */
        public static WXLatentContactType valueOf(int value) {
            for (WXLatentContactType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return all;
        }
    }

    /** 设备类型 */
    public enum WXDevType {
        unknown(0), pc(1), androidphone(2);

        /**
         * Stored as a byte. The int lookup compares the widened byte, so valueOf(258) falls back
         * to unknown.
         */
        private final byte value;

        WXDevType(int value) {
            this.value = (byte) value;
        }

        public byte getValue() {
            return value;
        }

        /** 未知取值返回第一个 */
        public static WXDevType valueOf(int value) {
            for (WXDevType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return unknown;
        }
    }

    /** 群操作，用 name() 作为协议中的操作名 */
    public enum WXTribeOperation {
        /**
         * These constants carry no number. Callers use name(), so the exact spelling and case of
         * each constant is the protocol string.
         */
        create, invite, join, onInviteTribe, quitTribe, closeTribe, expel, getMembers, getTribeInfo, getTribeList, setMemberLevel, tribeMsg, updateInfo
    }
}
