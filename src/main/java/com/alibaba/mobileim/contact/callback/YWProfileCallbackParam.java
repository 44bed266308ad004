/*
 * Carries a profile request's user id, app key and chat type; string fields start empty and flag
 * starts as P2pChat, so only values a constructor sets differ.
 */
package com.alibaba.mobileim.contact.callback;

public class YWProfileCallbackParam {
    public String userid = "";
    public String appkey = "";
    public String ccode = "";
    public ProfileType flag = ProfileType.P2pChat;
    public String conversationId = "";
    public boolean isSync;

    public YWProfileCallbackParam(String userid, String appkey) {
        this.userid = userid;
        this.appkey = appkey;
    }

    /**
     * The corpId argument is stored in the appkey field.
     */
    public YWProfileCallbackParam(String userId, String corpId, ProfileType flag) {
        this.userid = userId;
        this.appkey = corpId;
        this.flag = flag;
    }

    public enum ProfileType{
        P2pChat,  //单聊会话
        AmpTribeChat,
        TribeChat, //群聊会话
    }
}
