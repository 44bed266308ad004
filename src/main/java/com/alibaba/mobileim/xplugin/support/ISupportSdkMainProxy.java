/*
 * Channel-level requests for contacts, contact groups, the blacklist, speech-to-text analysis,
 * check-code verification and forwarding. Every method takes the logged-in EgoAccount, an
 * IWxCallback for the result and an app id. All of them except forwardEhelpUser also take a socket
 * timeout, and forwardEhelpUser puts its callback after the text arguments.
 */
package com.alibaba.mobileim.xplugin.support;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.constant.WXType.WXAddContactType;
import com.alibaba.mobileim.channel.constant.WXType.WXLatentContactType;
import com.alibaba.mobileim.channel.constant.WXType.WxContactOperate;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.UserChggroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持插件提供的对象（由ISupportPluginWxSdkFactory创建）
 */
public interface ISupportSdkMainProxy {
    public void addContact(EgoAccount ego, IWxCallback callback, String contactName, String msg, String ownerNickName,
                           WXAddContactType type, String nickName, int socketTimeout, int appId);

    public void ackAddContact(EgoAccount ego, IWxCallback callback, boolean allowAdd, String contact, String group,
                              String remark, int socketTimeout, int appId);

    /**
     * Contacts are passed as an ArrayList, so a caller holding another List type must copy it
     * first.
     */
    public void deleteContact(EgoAccount ego, IWxCallback callback, ArrayList<String> contacts, int socketTimeout, int appId);

    /**
     * Longitude comes before latitude. Both are double, so swapping them compiles without any
     * warning.
     */
    public void searchLatentContact(EgoAccount ego, IWxCallback callback, WXLatentContactType type, double longitude,
                                    double latitude, int socketTimeout, int appId);

    /**
     * addGroup takes a numeric flag and a group name, while changeGroup and deleteGroup act on
     * UserChggroup entries and group id lists.
     */
    public void addGroup(EgoAccount ego, IWxCallback callback, int flag, String groupName, int socketTimeout, int appId);

    public void changeGroup(EgoAccount ego, IWxCallback callback, List<UserChggroup> users, int socketTimeout, int appId);

    public void deleteGroup(EgoAccount ego, IWxCallback callback, List<Long> groupIds, int socketTimeout, int appId);

    /**
     * The analysis request carries both the audio file id and a message id.
     */
    public void getASRTextAnalysis(EgoAccount ego, IWxCallback callback, String fileID, long msgId, int socketTimeout, int appId);

    public void getIsWXContact(EgoAccount ego, IWxCallback callback, ArrayList<String> ids, int socketTimeout, int appId);

    public void chgContactInfo(EgoAccount ego, IWxCallback callback, String contactName, String remarkName, long groupId,
                               WxContactOperate opType, int socketTimeout, int appId);

    public void chgContact(EgoAccount ego, IWxCallback callback, String contactName, String value, WxContactOperate opType,
                           int socketTimeout, int appId);

    public void getBlackList(EgoAccount ego, IWxCallback callback, int level, int count, int prior, int socketTimeout, int appId);

    /**
     * addBlack and delBlack share one signature, with level passed as a byte rather than an int.
     */
    public void addBlack(EgoAccount ego, IWxCallback callback, String blackId, byte level, String reason, int socketTimeout, int appId);

    public void delBlack(EgoAccount ego, IWxCallback callback, String blackId, byte level, String reason, int socketTimeout, int appId);

    public void verifyCheckCode(EgoAccount ego, IWxCallback callback, String userId, String mobile, int socketTimeout, int appId);

    public void forwardEhelpUser(EgoAccount ego, String targetId, String message, IWxCallback callback, int appId);
}
