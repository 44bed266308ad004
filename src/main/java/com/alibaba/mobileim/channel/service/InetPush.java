/*
 * Routes server pushes for one IM channel to the client. doAction takes a command id and its
 * packed bytes, unpacks them with the matching protocol class, and turns the result into message,
 * plugin, read-time or status objects for the context's IChannelListener. Chat and plugin
 * notifications are then acknowledged through InetIO. The ack result byte is 0 when the listener
 * accepted the message and 1 otherwise. One shared instance holds an optional tribe handler and a
 * device-message processor, and its constructor copies both into OfflineMsgMgr's static fields so
 * offline handling uses the same ones.
 */
package com.alibaba.mobileim.channel.service;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.itf.PackData;
import com.alibaba.mobileim.channel.itf.PackException;
import com.alibaba.mobileim.channel.itf.mimsc.FriendRecommendList;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfCommon;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfConfigChange;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfEsSysMsg;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfForcedisconnect;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfImmessage;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfMessageRead;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfOperationtip;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfTribe;
import com.alibaba.mobileim.channel.itf.mimsc.ImReqSendimmessage;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspEhelpChgSrvMode;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspEhelpGetSrvMode;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetLogonInfo;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspReadTimes;
import com.alibaba.mobileim.channel.itf.mimsc.Inputstatus;
import com.alibaba.mobileim.channel.itf.mimsc.LogonSessionInfo;
import com.alibaba.mobileim.channel.itf.mimsc.MessageBody;
import com.alibaba.mobileim.channel.itf.mimsc.MsgAck;
import com.alibaba.mobileim.channel.itf.mimsc.MsgItem;
import com.alibaba.mobileim.channel.itf.mimsc.MsgStatus;
import com.alibaba.mobileim.channel.itf.mimsc.NotifyContactOperate;
import com.alibaba.mobileim.channel.itf.mimsc.NotifyGroupOperate;
import com.alibaba.mobileim.channel.itf.mimsc.NotifyMessage;
import com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin;
import com.alibaba.mobileim.channel.itf.mimsc.NotifyPluginAck;
import com.alibaba.mobileim.channel.itf.mimsc.ReadTimes;
import com.alibaba.mobileim.channel.itf.subscribemsg.NotifyMsg;
import com.alibaba.mobileim.channel.itf.subscribemsg.SubscribeMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.ReadTimeItem;
import com.alibaba.mobileim.channel.message.template.TemplateMsgPacker;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.xplugin.support.CreatorUtil;
import com.alibaba.mobileim.xplugin.support.IXDeviceMsgBProcesser;
import com.alibaba.mobileim.xplugin.tribe.ITribePluginWxSdkFactory;
import com.alibaba.mobileim.xplugin.tribe.TribePluginWxSdkFactoryMgr;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeInetPush;
import com.alibaba.util.BizUtils;
import com.alibaba.util.MsgArriveRateStatisticsManager;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.track.SocketTrafficStatsUtil;
import com.alibaba.wxlib.util.Base64Util;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the plugin handlers and the stored context; every handler below receives
 * the context and listener it works on as arguments, except onPushTemplateCardMessage.
 */
public class InetPush {

    private static final String TAG = "InetPush";

    /**
     * Contact ids that begin with this prefix denote tribe conversations; the numeric tribe id is
     * the remainder after replaceFirst, e.g. "chntribe123" becomes "123".
     */
    private static final String TRIBE_ID_PREFIX = "chntribe";
    /**
     * Built when the class is loaded, so the plugin lookups in the constructor run once and before
     * any setWXConetxt call.
     */
    private static final InetPush mPusher = new InetPush();
    /**
     * Set only through setWXConetxt and read only by getWxContext and onPushTemplateCardMessage;
     * stays null until set, in which case onPushTemplateCardMessage looks a context up by owner.
     */
    private WXContextDefault wxContext;

    /**
     * 淘宝部落接口
     */
    private IXTribeInetPush ixTribeInetPush;

    /**
     * Unpacks device messages (ImNtfImmessage type 32); when it is null those messages are neither
     * delivered nor acknowledged.
     */
    private IXDeviceMsgBProcesser ixDeviceMsgBProcesser;



    /**
     * Returns whatever setWXConetxt last stored, or null before the first call.
     */
    public WXContextDefault getWxContext() {
		return wxContext;
	}

	private InetPush() {
        // The tribe factory may be absent; then ixTribeInetPush stays null, tribe notifications
        // are unpacked but ignored, and tribe read-time entries get no last message.
        ITribePluginWxSdkFactory iTribePluginWxSdkFactory = TribePluginWxSdkFactoryMgr.getInstance().getTribePluginWxSdkFactory();
        if (iTribePluginWxSdkFactory != null) {
			ixTribeInetPush = iTribePluginWxSdkFactory.createIXTribeInetPush();
		}
        // Created unconditionally here, but the result may still be null, which handleNtfMessage
        // checks before use.
        ixDeviceMsgBProcesser = CreatorUtil.createDeviceMsgDeviceProcessor();

        /**
         *传递部落接口，传递设备类型消息处理器;
         */
        OfflineMsgMgr.ixTribeInetPush = ixTribeInetPush;
        OfflineMsgMgr.ixDeviceMsgBProcesser = ixDeviceMsgBProcesser;
    }

    /**
     * Returns the eagerly built shared instance; callers must still call setWXConetxt before
     * onPushTemplateCardMessage can use a stored context.
     */
    public static InetPush getInstance() {
        return mPusher;
    }

    /**
     * The method name is kept as spelled; it replaces the stored context used only by
     * onPushTemplateCardMessage.
     */
    public void setWXConetxt(WXContextDefault wxContext) {
        this.wxContext = wxContext;
    }


    /**
     * 强制下线
     */
    void forceDisconnect(WXContextDefault wxContext, byte[] data) {
        WxLog.d(TAG, "force disconnect");
        // If the payload does not unpack, the kick-off is logged and the listener is not told; a
        // listener exception is caught so it does not reach the caller.
        ImNtfForcedisconnect rsp = new ImNtfForcedisconnect();
        if (rsp.unpackData(data) != 0) {
            WxLog.w(TAG, "unpack offline fail", new RuntimeException());
            return;
        }
        try {
            if (wxContext.mChannelListener != null) {
                wxContext.mChannelListener.logonKickedOff(rsp.getType(), rsp.getIp(), rsp.getRemark());
            }
        } catch (Exception e) {
            WxLog.w(TAG, " is not notifyed forceDisconnect.", e);
        }

    }

    /**
     * Main entry for pushes: the uuid joins cmdId and timeSeed as decimal text with no separator,
     * e.g. cmdId 16777245 and timeSeed 42 give "1677724542", and it is passed to listeners as the
     * push's identifier. Any exception thrown by a case is caught by the outer handler and logged,
     * so one bad packet never propagates to the caller.
     */
    void doAction(WXContextDefault wxContext, int appId, int cmdId, byte[] data, long timeSeed, boolean isOnlyNotBind) {
        String uuid = "" + cmdId + timeSeed;
        if (IMChannel.DEBUG) {
            WxLog.d(TAG, "@MESSAGE@RECEIVE","InetPush:doAction, cmdid = " + cmdId + "(0x" + SysUtil.long2HexCatchException(cmdId) + "), bizId = " + appId + ", dingdong = " + isOnlyNotBind+ ", uuid = "+ uuid);
        }

        IChannelListener mChannelListener = wxContext.mChannelListener;
        // Without a listener nothing can be delivered, so the push is dropped before its size is
        // counted in the traffic stats.
        if (wxContext.mChannelListener == null) {
            WxLog.w(TAG, "doAction, but ChannelListenre is null, account:" + wxContext.getAccount());
            return;
        }
        // Response bytes are counted per command id; a null payload is not counted.
        if (data != null) {
            SocketTrafficStatsUtil.addResponseSize(cmdId, data.length);
        }
        try {
            switch (cmdId) {
                case 16777245: // ImReqOfflinemsg
                    WxLog.i(TAG, "@MESSAGE@RECEIVE","ImReqOfflinemsg coming");
                    byte[] reqdata = data;
                    if (reqdata == null) {
                        WxLog.d(TAG, "@MESSAGE@RECEIVE", "ImReqOfflinemsg coming reqdata is null");
                        return;
                    }
                    // Offline batches are handled entirely by OfflineMsgMgr, which gets the same
                    // uuid and bind flag so its deliveries match online pushes.
                    OfflineMsgMgr.handleOfflineMsg(wxContext, mChannelListener, reqdata, appId, uuid, isOnlyNotBind);
                    break;

                case 67108865: // ImReqGetLogonInfo
                    WxLog.i(TAG, "ImReqGetLogonInfo coming!");
                    if (data != null) {
                        // The logon-session list is forwarded one session at a time through
                        // handleLogonSessionInfo.
                        handleLogOnInfo(mChannelListener, data);
                    }
                    break;
                case android.R.id.textAssist: // ImNtfCommon
                    WxLog.i(TAG, "ImNtfCommon coming!");
                    if (data != null) {
                        // handleCommons throws when its JSON is malformed; this inner catch logs
                        // it at error level and still breaks normally out of the switch.
                        try {
                            handleCommons(wxContext, mChannelListener, data);
                        } catch (Exception e) {
                            WxLog.e(TAG, "doAction", e);
                        }
                    }
                    break;
                case 16908818: // ImNtfMessageRead
                    WxLog.i(TAG, "ImNtfMessageRead coming!");
                    if (data != null) {
                        handleMessageRead(wxContext, mChannelListener, data);
                    }
                    break;
                case 16777745: // ImReqReadTimes
                    WxLog.i(TAG, "ImReqReadTimes coming!");
                    if (data != null) {
                        handleReadTimes(wxContext, mChannelListener, data);
                    }
                    break;
                case android.R.id.summary: // ImNtfImmessage
                    WxLog.i(TAG, "@MESSAGE@RECEIVE", "ImNtfImmessage coming!");
                    // reqdata was declared in the first case; Java switch scope lets later cases
                    // reuse it, so it is reassigned instead of redeclared.
                    reqdata = data;
                    if (reqdata == null) {
                        WxLog.w(TAG, "@MESSAGE@RECEIVE", "ImNtfImmessage reqdata null");
                        return;
                    }
                    handleNtfMessage(wxContext, mChannelListener, reqdata, appId, uuid, isOnlyNotBind);
                    break;
                case android.R.id.custom: // ImNtfOperationtip
                    WxLog.i(TAG, "ImNtfOperationtip msg coming!");
                    reqdata = data;
                    if (reqdata == null) {
                        WxLog.w(TAG, "ImNtfOperationtip reqdata null");
                        return;
                    }
                    // Operation tips are forwarded without the context; none of their subtypes is
                    // acknowledged.
                    handleNtfOperationTip(mChannelListener, reqdata, uuid, isOnlyNotBind);
                    break;
                case 16908545: // ImNtfTribe
                    WxLog.i(TAG, "@MESSAGE@RECEIVE", "ImNtfTribe coming!");
                    ImNtfTribe rsp2 = new ImNtfTribe();
                    // A failed unpack returns before the tribe handler is consulted, so nothing is
                    // forwarded.
                    if (rsp2.unpackData(data) != 0) {
                        WxLog.w(TAG, "@MESSAGE@RECEIVE", "ImNtfTribe unpack fail", new RuntimeException());
                        return;
                    }

                    if (ixTribeInetPush != null) {
                        // Both the context's own appId and this push's appId are passed to the
                        // tribe handler, with a trailing 0L.
                        ixTribeInetPush.notifyTribeMsg(wxContext, rsp2.getOperation(), rsp2.getData(), wxContext.mAppId, appId, uuid, isOnlyNotBind, 0L);
                    }
                    break;
                case android.R.id.autofill: // ImNtfEsSysMsg
                case 16777332: // ImRspEhelpChgSrvMode
                case 16777345: // ImRspEhelpGetSrvMode
                    // Three commands share this block: the two service-mode responses fill
                    // timestamp and onService and fall through to the common bundle below, while
                    // ImNtfEsSysMsg builds its own bundle and breaks early.
                    long timestamp = 0;
                    // Defaults used when ImRspEhelpChgSrvMode reports a nonzero retcode: the
                    // listener is still called, with timestamp 0 and the error status, whereas
                    // ImRspEhelpGetSrvMode returns without any callback on the same failure.
                    byte onService = WXConstant.E_SERVICE_STATUS.E_SERVICE_STATUS_ERR;
                    if (cmdId == 16777345) {
                        ImRspEhelpGetSrvMode rsp5 = new ImRspEhelpGetSrvMode();
                        if (rsp5.unpackData(data) != 0) {
                            WxLog.e(TAG, "ImRspEhelpGetSrvMode unpackData err");
                            return;
                        }
                        if (rsp5.getRetcode() != 0) {
                            WxLog.e(TAG, "ImRspEhelpGetSrvMode retcode err=" + rsp5.getRetcode());
                            return;
                        }
                        timestamp = rsp5.getTimestamp();
                        onService = rsp5.getOnServer();
                    } else if (cmdId == 16777332) {
                        ImRspEhelpChgSrvMode rsp6 = new ImRspEhelpChgSrvMode();
                        if (rsp6.unpackData(data) != 0) {
                            WxLog.e(TAG, "ImRspEhelpChgSrvMode unpackData err");
                            return;
                        }
                        if (rsp6.getRetcode() != 0) {
                            WxLog.e(TAG, "ImRspEhelpChgSrvMode retcode err=" + rsp6.getRetcode());
                        } else {
                            timestamp = rsp6.getTimestamp();
                            onService = rsp6.getOnServer();
                        }
                    } else if (cmdId == android.R.id.autofill) {
                        ImNtfEsSysMsg rsp7 = new ImNtfEsSysMsg();
                        if (rsp7.unpackData(data) != 0) {
                            WxLog.e(TAG, "ImNtfEsSysMsg unpackData err");
                            return;
                        }
                        Map infoMap = rsp7.getInfo();
                        // An empty or missing info map yields no callback at all.
                        if (infoMap == null || infoMap.isEmpty()) {
                            WxLog.e(TAG, "ImNtfEsSysMsg getInfo is err");
                            return;
                        }
                        // Each entry of the info map is copied into the Bundle as a string pair,
                        // then passed with the message's own type.
                        Iterator it = infoMap.entrySet().iterator();
                        Bundle bundle = new Bundle();
                        while (it.hasNext()) {
                            Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
                            bundle.putString(entry.getKey(), entry.getValue());
                        }
                        mChannelListener.onNtfEsSysMsg(rsp7.getType(), bundle);
                        break;
                    }
                    // Values travel as strings, e.g. timestamp 1500 and onService 1 become "1500"
                    // and "1"; the callback type is fixed at 0 for both service-mode responses.
                    Bundle bundle = new Bundle();
                    bundle.putString("timestamp", timestamp + "");
                    bundle.putString("onService", onService + "");
                    mChannelListener.onNtfEsSysMsg(0, bundle);
                    break;
                case 16908385: // ImNtfConfigChange
                    // Only a non-empty data string from a successful unpack reaches
                    // handleConfigChanges; a failed unpack logs its return code.
                    if (data != null) {
                        ImNtfConfigChange rsp8 = new ImNtfConfigChange();
                        int result = rsp8.unpackData(data);
                        if (result != 0) {
                            WxLog.d(TAG, "configChange unpackFailed:" + result);
                        } else {
                            String configChangeData = rsp8.getData();
                            WxLog.d(TAG, "configChangeData:" + configChangeData);
                            if (!TextUtils.isEmpty(configChangeData)) {
                                handleConfigChanges(mChannelListener, configChangeData);
                            }
                        }
                    }
                    break;
                default:
                    // Unknown command ids are logged and otherwise ignored.
                    WxLog.w(TAG, "doAction cmd unknown" + cmdId);
                    break;
            }
        } catch (Exception e) {
            WxLog.w(TAG, "doAction", e);
        }
    }



	private List<String> parseSecurityTips(JSONObject securityObj) {
		// Thin delegate kept so handleCommons reads the tips through this class; the parsing lives
		// in MsgConverter.
		return MsgConverter.parseSecurityTips(securityObj);
	}

	/**
     * 处理ImNtfImmessage的消息内容
     */
    private void handleNtfMessage(WXContextDefault wxContext,
                                 IChannelListener mChannelListener, byte[] reqdata,
                                 int appId, String uuid, boolean isOnlyNotBind) {
        // Every branch below that acknowledges uses the original sender id captured before
        // conversion; types that are not acknowledged (1, 3, 6, 17, 33) only call the listener.
        ImNtfImmessage rsp1 = new ImNtfImmessage();
        int unpackRet = rsp1.unpackData(reqdata);
        if (unpackRet != 0) {
            WxLog.w(TAG, "@MESSAGE@RECEIVE","unpack msg fail", new RuntimeException());
            return;
        }
        WxLog.i(TAG, "@MESSAGE@RECEIVE","handleNtfMessage, msg type" + rsp1.getMsgType());
        // sender keeps the id exactly as pushed; an empty sender makes the message return without
        // delivery or ack, and acks below target this raw value rather than the converted id
        // stored back into rsp1.
        String sender = rsp1.getSendId();
        if(TextUtils.isEmpty(sender)){
            return;
        }
        // 订阅消息的发送者id不做转换，直接使用
        if(rsp1.getMsgType() != 21){
            rsp1.setSendId(AccountUtils.tbIdToHupanId(sender));
        }

        // The switch reads the message type after the sender id has been rewritten, so listener
        // callbacks see the converted id except for type 21.
        byte type = rsp1.getMsgType();
        switch (type) {
            case 0:
            case 16:
            case 80:
                // Types 0, 16 and 80 all become MessageItem lists through unpackMessage; type 80
                // yields a single custom-content item and type 16 is attributed to the logged-in
                // account.
                List<MessageItem> messageList = unpackMessage(wxContext,
                        rsp1);
                // Arrival statistics are recorded before the list is checked, so they also see a
                // null or empty list.
                MsgArriveRateStatisticsManager.getInstance().monitorMsgArriveToApp(messageList, wxContext, 0);
                // With no items there is nothing to deliver, so no ack is sent either.
                if (messageList != null && messageList.size() > 0) {
                    for (MessageItem item : messageList) {
                        // Each item gets the push's extension info; this happens before delivery
                        // so the listener sees it.
                        item.setMsgExInfo(rsp1.getExtInfo());
                    }
                    boolean result = false;
                    if (mChannelListener != null) {
                        String conversationId;
                        // When the sender is the context's own id and a recipient id is present,
                        // the conversation is keyed by the recipient; e.g. own id A writing to B
                        // gives conversation B, and B writing to A also gives B.
                        if (wxContext.getId().equals(rsp1.getSendId())
                                && !TextUtils.isEmpty(rsp1.getMsgToId())) {
                            conversationId = rsp1.getMsgToId();
                        } else {
                            conversationId = rsp1.getSendId();
                        }

                        WxLog.d(TAG, "@MESSAGE@RECEIVE","conversationId = " + conversationId + ", msgId = " + rsp1.getMsgId() +", msgTime:" + rsp1.getSendTimeMillis() + ", serverTime:" + wxContext.getServerTime() );
                        if (BizUtils.isXWRobot(conversationId) && !BizUtils.isShowXWRobot()){
                            // 不展示小蜜机器人时直接丢弃，不做确认
                            return;
                        }
                        // The listener's boolean decides the ack result; it returns false for
                        // rejected messages so the server receives result 1.
                        result = mChannelListener.onPushMessage(
                                conversationId, messageList, appId, uuid, isOnlyNotBind);
                    }
                    // The ack uses the first item's message id and the raw sender; result stays
                    // false, hence ack byte 1, if no listener was set.
                    ackP2PMessage(wxContext, messageList.get(0).getMsgId(), sender, appId, (byte)(result ? 0 : 1));
                }
                break;
            case 5:
            case 8:
                // Types 5 and 8 carry a NotifyPlugin delivered as an operation message; the ack
                // echoes its plugin and item ids with 0 on acceptance and 1 otherwise.
                byte[] message = rsp1.getMessage();
                NotifyPlugin notifyPlugin = new NotifyPlugin();
                notifyPlugin.unpackData(message);
                int operation_msg_result = 1;
                if ( mChannelListener.onPushPlugin(notifyPlugin,
                                WXType.WXPluginMsgType.operation_msg
                                        .getValue(), uuid, isOnlyNotBind)) {
                    operation_msg_result = 0;
                }

                // The ack's subaccount is the context's own id, which ackPluginMessage packs as
                // the uid.
                ackPluginMessage(wxContext, WXType.WXPluginMsgType.operation_msg, rsp1
                                .getMsgId(), notifyPlugin.getPluginid(),
                        notifyPlugin.getItemid(), sender, wxContext.getId(), appId, (byte)operation_msg_result);


                break;
            case 4:
                // Type 4 carries a NotifyPlugin delivered as a plugin message; extraFlag 2 with
                // plugin id 1 forces notify-only delivery before the listener is called.
                byte[] msg = rsp1.getMessage();
                NotifyPlugin notifyPlugin1 = new NotifyPlugin();
                notifyPlugin1.unpackData(msg);
                int flag1 = notifyPlugin1.getExtraFlag();
                WxLog.d(TAG, "@MESSAGE@RECEIVE",
                        "ImNtfImmessage flag:" + flag1
                                + ",dingdong:" + isOnlyNotBind+" eFlag="+flag1);
                if(flag1 == 2 && notifyPlugin1.getPluginid() == 1)
                {//extraFlag为2且pluginid为1时只通知
                    isOnlyNotBind = true;
                }
                int plugin_msg_result = 1;
                if ( mChannelListener.onPushPlugin(notifyPlugin1,
                                WXType.WXPluginMsgType.plugin_msg
                                        .getValue(), uuid, isOnlyNotBind)) {
                    plugin_msg_result = 0;
                }

                // The ack type here matches the delivery type, plugin_msg, and carries the plugin
                // and item ids of the unpacked body.
                ackPluginMessage(wxContext, WXType.WXPluginMsgType.plugin_msg, rsp1
                        .getMsgId(), notifyPlugin1.getPluginid(),
                        notifyPlugin1.getItemid(), sender, wxContext.getId(), appId, (byte)plugin_msg_result);

                break;
            case 6:
                // Type 6 is a NotifyMessage; only its subtype 1 is acted on, as an order-status
                // change read from the JSON message_content object, and no ack is sent for any
                // subtype.
                byte msg1[] = rsp1.getMessage();
                NotifyMessage notifyMessage = new NotifyMessage();
                int ret = notifyMessage.unpackData(msg1);
                if (ret != 0) {
                    return;
                } else {
                    String messageContent = notifyMessage.getMessage();
                    if (notifyMessage.getType() == 1) {
                        try {
                            JSONObject root = new JSONObject(messageContent);
                            JSONObject messageObj = root
                                    .getJSONObject("message_content");
                            // order_id, seller_nick and order_status are all required; a missing
                            // key throws JSONException, which is logged and the callback skipped.
                            long orderid = messageObj.getLong("order_id");
                            String to = AccountUtils
                                    .addCnhHupanPrefix(messageObj
                                            .getString("seller_nick"));
                            int status = messageObj.getInt("order_status");
                            mChannelListener.onOrderStatusChange(orderid, to, status);
                        } catch (JSONException e) {
                            WxLog.e(TAG, "@MESSAGE@RECEIVE", e.getMessage(), e);
                        }
                    }

                }
                break;
            case 81:
                // Type 81 passes its raw bytes to onAmpMessage; the ack is sent with result 0
                // whether or not there were bytes to deliver.
                byte[] ampMsg = rsp1.getMessage();
                if (ampMsg != null) {
                    mChannelListener.onAmpMessage(rsp1.getMessage(), null);
                }
                ackP2PMessage(wxContext, rsp1.getMsgId(), sender, appId, (byte)0);
                break;

            case 24:
                byte[] systemMessage = rsp1.getMessage();
                // The payload is decoded with the platform default charset before conversion to a
                // system NotifyPlugin; a null conversion returns without ack.
                String messageMsg = new String(systemMessage);
                WxLog.d(TAG, messageMsg);
                NotifyPlugin notifyPlugin2 = NotifyMsg.toSystemNotifyPlugin(messageMsg);
                if (notifyPlugin2 == null) {
                    return;
                }
                // 只有wxdese系统消息按system_msg处理并确认
                String subSender = AccountUtils.getPluginMsgID(rsp1.getSendId());
                if(subSender.equals("wxdese")) {
                    int systemMessageResult = 1;
                    if (mChannelListener.onPushPlugin(
                                    notifyPlugin2, WXType.WXPluginMsgType.system_msg
                                            .getValue(), uuid, isOnlyNotBind)) {
                        systemMessageResult = 0;
                    }

                    // The system-message ack carries plugin id -1 and item id "0" rather than
                    // fields from the converted plugin.
                    ackPluginMessage(wxContext, WXType.WXPluginMsgType.system_msg, rsp1
                                    .getMsgId(), -1,"0",
                            sender, wxContext.getId(), appId, (byte) systemMessageResult);
                }
                break;
            case 25:
                // Type 25 is a template message: result starts true and each check below can clear
                // it; a cleared result skips delivery and sends ack 1.
                byte[] tplMsg = rsp1.getMessage();
                String msgContent = new String(tplMsg);
                boolean result = true;
                try{
                    JSONObject root = new JSONObject(msgContent);
                    // A msgSubType other than 65 rejects the message, e.g. 66 gives result false;
                    // a missing key or unparsable JSON leaves result true and only logs.
                    if (root.has("msgSubType") && root.getInt("msgSubType") != 65) {
                        result = false;
                        WxLog.e(TAG, "msgSubType!=65\u7684\u6d88\u606f\u5df2\u88ab\u4e22\u6389");
                    }
                }catch (JSONException e) {
                    WxLog.e(TAG, "@MESSAGE@RECEIVE", e.getMessage(), e);
                }
                // A null conversion rejects the message and leaves bizType at 0, which the check
                // below also treats as invalid.
                NotifyPlugin tnp = TemplateMsgPacker.toNotifyPlugin(msgContent, rsp1.getMsgId());
                if(tnp == null){
                    result = false;
                }

                //模版消息先检查是否符合规范，只保留biztype为3、4、6的消息
                int bizType = tnp != null?tnp.getPluginType():0;//biztype=0不合规范
                // Trace: bizType 3, 4 or 6 passes; bizType 5 clears result, so the message is
                // dropped and acknowledged with 1.
                if(result && bizType != 3
                        && bizType != 4
                        && bizType != 6){
                    result = false;
                    WxLog.e(TAG, "@MESSAGE@RECEIVE", "biztype=" + bizType + "\u7684\u6d88\u606f\u5df2\u88ab\u4e22\u6389");
                }
                if(result){
                    String owner = rsp1.getSendId();
                    // The plugin id is parsed from the template id taken from the sender; a
                    // non-numeric id returns without delivery or ack.
                    String scriptMsgID = AccountUtils.getTemplateMsgID(owner);
                    String subMsgType = scriptMsgID;
                    if (bizType == 6){//广播消息需要把owner设置到notifyplugin中
                        tnp.setSendId(owner);
                    }

                    WXType.WXPluginMsgType pluginMsgType = WXType.WXPluginMsgType.plugin_msg;
                    try {
                        tnp.setPluginid(Integer.parseInt(subMsgType));
                    } catch (NumberFormatException e) {
                        WxLog.e(TAG, "@MESSAGE@RECEIVE", "received a bad format submsg.");
                        return;
                    }
                    // bizType 4 maps the parsed id to a local subscription id; bizType 3 is
                    // delivered as an operation message and 6 as a special operation message
                    // carrying the sender id.
                    if (bizType == 4) {
                        tnp.setPluginid(SubscribeMsg.getLocalSubmsgId(Integer.parseInt(subMsgType)));
                    } else if (bizType == 3) {
                        pluginMsgType = WXType.WXPluginMsgType.operation_msg;
                    }else if (bizType == 6){
                        pluginMsgType = WXType.WXPluginMsgType.operation_special_msg;
                    }
                    tnp.setNotifyTime(rsp1.getSendTime());
                    // Delivery time comes from the push, and the listener's answer becomes the
                    // final ack result.
                    result = mChannelListener.onPushPlugin(tnp, pluginMsgType.getValue(), uuid, isOnlyNotBind);
                }

                // The ack type is plugin_msg for every biz type; with no converted plugin it
                // carries -1 and "0".
                ackPluginMessage(wxContext, WXType.WXPluginMsgType.plugin_msg, rsp1
                                .getMsgId(), tnp != null ? tnp.getPluginid() : -1,
                        tnp != null ? tnp.getItemid() : "0", sender, wxContext.getId(), appId, (byte)(result? 0 : 1));
                break;
            case 21:
                // Type 21 is a subscription message whose sender id was left unconverted; the
                // numeric subscription id is read from it and a non-numeric one returns without
                // ack.
                byte[] message1 = rsp1.getMessage();
                notifyPlugin = SubscribeMsg.toNotifyPlugin(new String(message1));
                subSender = AccountUtils.getSubMsgID(rsp1.getSendId());

                int subMsgId;
                try {
                    subMsgId = Integer.parseInt(subSender);
                } catch (NumberFormatException e) {
                    WxLog.e(TAG, "@MESSAGE@RECEIVE", "received a bad format submsg.");
                    return;
                }

                WXType.WXPluginMsgType pluginMsgType;
                // Subscription id 0 is delivered as an operation message with plugin id 0; any
                // other id, e.g. 7, becomes a plugin message with plugin id getLocalSubmsgId(7).
                if (subMsgId == 0) {
                    pluginMsgType = WXType.WXPluginMsgType.operation_msg;
                    notifyPlugin.setPluginid(subMsgId);
                } else {
                    pluginMsgType = WXType.WXPluginMsgType.plugin_msg;
                    notifyPlugin.setPluginid(SubscribeMsg.getLocalSubmsgId(subMsgId));
                }
                notifyPlugin.setNotifyTime(rsp1.getSendTime());
                flag1 = notifyPlugin.getExtraFlag();
                WxLog.d(TAG, "@MESSAGE@RECEIVE",
                        "ImNtfImmessage flag:" + flag1
                                + ",dingdong:" + isOnlyNotBind+" eFlag="+flag1);
                if(flag1 == 2 && notifyPlugin.getPluginid() == 1)
                {//extraFlag为2且pluginid为1时只通知
                    isOnlyNotBind = true;
                }
                // result defaults to true so the ack reports 0 when no listener is present.
                result = true;
                if(mChannelListener != null){
                    result = mChannelListener.onPushPlugin(notifyPlugin,
                            pluginMsgType.getValue(), uuid, isOnlyNotBind);
                }

                ackPluginMessage(wxContext, WXType.WXPluginMsgType.plugin_msg, rsp1
                                .getMsgId(), notifyPlugin.getPluginid(),
                        notifyPlugin.getItemid(), sender, wxContext.getId(), appId, (byte)(result?0:1));

                break;
            case 17:
                // Type 17 delivers a contact-sync item holding only the message id and send time;
                // it is not acknowledged.
                String targetId = rsp1.getSendId();
                if(targetId != null){
                    MessageItem msgItem = new MessageItem(rsp1.getMsgId());
                    msgItem.setTime(rsp1.getSendTime());
                    mChannelListener.onPushSyncContactMsg(targetId, msgItem,false);
                }
                break;
            case 32:
                // Type 32 is delivered and acknowledged only when a device processor exists and
                // returns an item; delivery here always uses false as the notify-only flag.
                if(ixDeviceMsgBProcesser!=null){
                    MessageItem messageItem = ixDeviceMsgBProcesser.unpackDeviceMessage(
                            rsp1.getMessage(),
                            rsp1.getMsgId(),
                            rsp1.getSendId(),
                            rsp1.getNickName(),
                            rsp1.getSendTime()
                    );
                    if(messageItem!=null){
                        List<MessageItem> msgList = new ArrayList<>();
                        msgList.add(messageItem);
                        boolean isSuccess = mChannelListener.onPushMessage(rsp1.getSendId(), msgList,appId, uuid,false);
                        ackP2PMessage(wxContext, rsp1.getMsgId(), sender, appId, (byte)(isSuccess? 0 : 1));
                    }
                }
                break;
            case 3:
                break;
            case 1:
                // Type 1 forwards the unpacked input status with the converted sender id; no ack.
                byte[] inmsg = rsp1.getMessage();
                com.alibaba.mobileim.channel.itf.mimsc.Inputstatus inputstatus = new Inputstatus();
                inputstatus.unpackData(inmsg);
                WxLog.d(TAG, "@MESSAGE@RECEIVE", "doaction inputStatus" + inputstatus.getInputStatus());
                mChannelListener.onInputStatus(
                        inputstatus.getInputStatus(), rsp1.getSendId());
                break;
            case 33:
                // Type 33 is JSON of the form {"msgs":[{"uuid":..,"time":..}],"toid":..}; each
                // uuid fills both msgId and realMsgId, time is read as an int, and parse errors
                // are only printed.
                String msgbody = new String(rsp1.getMessage());
                WxLog.i(TAG, "@MESSAGE@RECEIVE", "imNtfImmessage msgReallyReaded ServerMsgReadedFlag content = " + msgbody);
                JSONObject bodyJSON;
                try {
                    bodyJSON = new JSONObject(msgbody);
                    JSONArray arr;
                    arr = bodyJSON.getJSONArray("msgs");
                    List<IMsg> reallyReadedMsgIDs = new ArrayList<>();
                    for(int i = 0; i < arr.length(); i++){
                        MessageItem item = new MessageItem();
                        item.setMsgId(arr.getJSONObject(i).getLong("uuid"));
                        item.setRealMsgId(arr.getJSONObject(i).getLong("uuid"));
                        item.setTime(arr.getJSONObject(i).getInt("time"));
                        reallyReadedMsgIDs.add(item);
                    }
                    mChannelListener.onMsgReallyRead(reallyReadedMsgIDs, bodyJSON.getString("toid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Unknown types are logged with a stack trace and not acknowledged.
                WxLog.w(TAG, "@MESSAGE@RECEIVE","ImNtfImmessage type unknown" + rsp1.getMsgType(), new RuntimeException());
                break;
        }

    }

    private void handleNtfOperationTip(IChannelListener mChannelListener,
                                       byte[] reqdata, String uuid, boolean isOnlyNotBind) {
        // Subtypes map one to one onto listener callbacks: 1 contact operation, 2 plugin, 3 friend
        // recommendation, 4 group operation; subtype 0 is ignored.
        ImNtfOperationtip rsp1 = new ImNtfOperationtip();
        int unpackRet = rsp1.unpackData(reqdata);
        if (unpackRet != 0) {
            WxLog.w(TAG, "ImNtfOperationtip unpack fail", new RuntimeException());
        }
        byte msgtype = rsp1.getMsgType();
        byte[] message3 = rsp1.getMessage();
        WxLog.i(TAG, "ImNtfOperationtip msg type" + msgtype);
        switch (msgtype) {
            case 0:
                break;
            case 1:
                NotifyContactOperate rsp2 = new NotifyContactOperate();
                rsp2.unpackData(message3);
                mChannelListener.onContactNotify(rsp2.getOptype(),
                        rsp2.getPeerId(), rsp2.getPeerName(), rsp2.getMessage(), uuid, isOnlyNotBind);
                break;
            case 2:
                NotifyPlugin notifyPlugin = new NotifyPlugin();
                notifyPlugin.unpackData(message3);
                // Same rule as in handleNtfMessage: extraFlag 2 with plugin id 1 forces
                // notify-only delivery; the listener's return value is not used.
                int flag = notifyPlugin.getExtraFlag();
                WxLog.d(TAG, "ImNtfOperationtip flag:" + flag + ",dingdong:" + isOnlyNotBind+" eFlag="+flag);
                if(flag == 2 && notifyPlugin.getPluginid() == 1)
                {//extraFlag为2且pluginid为1时只通知
                    isOnlyNotBind = true;
                }
                mChannelListener.onPushPlugin(notifyPlugin, WXType.WXPluginMsgType.plugin_msg
                        .getValue(), uuid, isOnlyNotBind);
                break;
            case 3:
                FriendRecommendList rsp4 = new FriendRecommendList();
                rsp4.unpackData(message3);
                mChannelListener.onRecommendFriend(rsp4.getItems(), uuid, isOnlyNotBind);
                break;
            case 4:
                NotifyGroupOperate rsp3 = new NotifyGroupOperate();
                // Group operations are unpacked through a PackData stream instead of a byte array,
                // so failures arrive as PackException, which is logged and stops only this
                // subtype.
                PackData packdata = new PackData();
                packdata.resetInBuff(message3);
                try {
                    rsp3.unpackData(packdata);
                    if(mChannelListener != null){
                        mChannelListener.onNtfGroupOperate(rsp3.getOptype(), rsp3.getGroupInfo(), rsp3.getTimestamp());
                    }
                } catch (PackException e) {
                    WxLog.e(TAG, "", e);
                }
                break;
            default:
                WxLog.w(TAG, "ImNtfOperationtip type unknown" + msgtype, new RuntimeException());
                break;
        }
    }

    private void handleReadTimes(WXContextDefault wxContext, IChannelListener mChannelListener,
                                 byte[] reqdata) {
        // Read times are sorted into three groups by contact (tribe prefix, public account, all
        // others), each converted with getReadTimeItem; then four callbacks run, nothing is sent
        // when unpack fails or the list is null.
        ImRspReadTimes rsp = new ImRspReadTimes();
        int unpackRet = rsp.unpackData(reqdata);
        if (unpackRet == 0) {
            List<ReadTimes> itemList = rsp.getReadTimesList();
            if (itemList != null) {
                List<ReadTimeItem> itemTribeList = new ArrayList<ReadTimeItem>();
                List<ReadTimeItem> timeItems = new ArrayList<ReadTimeItem>();
                List<ReadTimeItem> publicBAreadtimeTribeList = new ArrayList<ReadTimeItem>();
                for (ReadTimes item : itemList) {
                    if (item != null) {
                        String contact = item.getContact();
                        if (contact.startsWith(TRIBE_ID_PREFIX)) {
                            ReadTimeItem itemBean = getReadTimeItem(wxContext, item, wxContext.mAppId);
                            if (itemBean != null) {
                                itemTribeList.add(itemBean);
                                // For tribe entries the pushed ReadTimes object gets the unpacked
                                // last message's id, before the whole list is converted again
                                // below.
                                if (itemBean.getLastMsgItem() != null)
                                    item.setMsgId(itemBean.getLastMsgItem().getMsgId());
                            }
                        } else if (AccountUtils.isCnPublicUserId(contact)) {
                            ReadTimeItem itemBean = getReadTimeItem(wxContext, item, wxContext.mAppId);
                            if (itemBean != null) {
                                publicBAreadtimeTribeList.add(itemBean);
                            }
                        } else {
                            ReadTimeItem itemBean = getReadTimeItem(wxContext, item, wxContext.mAppId);
                            if (itemBean != null) {
                                timeItems.add(itemBean);
                            }
                        }
                    }
                }
                // Every entry is converted a second time for this combined callback, which gets
                // the raw retcode; the three group callbacks get retcode == 0 as a success flag.
                mChannelListener.onMessageReadTimeRsp(getReadTimeItemList(wxContext,
                        rsp.getReadTimesList(), wxContext.mAppId), rsp.getRetcode());
                mChannelListener.onMessageReadTimes(timeItems, rsp.getRetcode() == 0);
                mChannelListener.onTribeMessageReadTimes(itemTribeList, rsp.getRetcode() == 0);
                mChannelListener.onPubMessageReadTimes(publicBAreadtimeTribeList, rsp.getRetcode() == 0);
            }
        }
    }

    private void handleMessageRead(WXContextDefault wxContext, IChannelListener mChannelListener,
                                   byte[] reqdata) {
        // A single read notification yields up to two callbacks: the converted item, then a
        // per-kind contact and timestamp call.
        ImNtfMessageRead rsp = new ImNtfMessageRead();
        int unpackRet = rsp.unpackData(reqdata);
        if (unpackRet == 0) {
			ReadTimes item = rsp.getReadTimes();

            ReadTimeItem itemBean = getReadTimeItem(wxContext,
                    rsp.getReadTimes(), wxContext.mAppId);
            if (itemBean != null) {
                mChannelListener.onMessageReadTimeNotify(itemBean);
            }

            // A null ReadTimes produced a null item above, so only this early return applies.
            if(item == null){
                return;
            }
            String contact = item.getContact();
            int timeStamp = item.getTimestamp();
            if (TextUtils.isEmpty(contact)) {
                // An empty contact still reaches onMessageReadTime, unchanged.
                mChannelListener.onMessageReadTime(contact, timeStamp);
            } else if (contact.startsWith(TRIBE_ID_PREFIX)) {
                String tribeId = contact.replaceFirst(TRIBE_ID_PREFIX, "");
                // Only an all-digit remainder is reported, e.g. "chntribe123" gives tribe 123,
                // while "chntribeabc" gets no per-kind callback.
                if (TextUtils.isDigitsOnly(tribeId)) {
                    mChannelListener.onTribeMessageReadTime(Long.valueOf(tribeId), timeStamp);
                }
            } else if(AccountUtils.isCnPublicUserId(contact)) {//公共平台
                mChannelListener.onPubMessageReadTime(contact, timeStamp);
            } else{
                // Ids recognised by isCnTaobaoUserId are converted with tbIdToHupanId before the
                // callback; others pass as is.
                if(AccountUtils.isCnTaobaoUserId(contact))
                    contact = AccountUtils.tbIdToHupanId(contact);
                mChannelListener.onMessageReadTime(contact, timeStamp);
            }
        }
    }


    private void handleLogOnInfo(IChannelListener mChannelListener,
                                 byte[] reqdata) {
        // Sessions are forwarded one by one; an empty or null session list is logged and ignored.
        ImRspGetLogonInfo rsp = new ImRspGetLogonInfo();
        int unpackRet = rsp.unpackData(reqdata);
        if (unpackRet == 0) {
            List<LogonSessionInfo> infoList = rsp.getSessionList();
            if (infoList == null || infoList.size() <= 0) {
                WxLog.w(TAG, "ImReqGetLogonInfo infoList error infoList=" + infoList);
                return;
            }
            for (LogonSessionInfo info : infoList) {
                handleLogonSessionInfo(mChannelListener, info);
            }
        } else {
            WxLog.e(TAG, "unpackData ImRspGetLogonInfo error");
        }
    }


    private void handleCommons(WXContextDefault wxContext, IChannelListener mChannelListener,
                               byte[] reqdata) throws Exception {
        // Operation names are compared case-insensitively; message_security and message_filter
        // need a msgid key, and need_auth_check needs sessionid, msgid and toid, otherwise nothing
        // is reported.
        ImNtfCommon rsp = new ImNtfCommon();
        int unpackRet = rsp.unpackData(reqdata);
        if (unpackRet == 0 && (rsp.getOperation().equalsIgnoreCase("message_security") ||
                rsp.getOperation().equalsIgnoreCase("message_filter"))) {
				JSONObject securityObj = new JSONObject(
						rsp.getData());

				if (securityObj.has("msgid")) {
					long msgId = securityObj.optLong("msgid");
					List<String> tips = parseSecurityTips(securityObj);
					// Filter with tips goes to onMsgSecurity with level 1, filter without tips to
					// onMsgFilter, and security always to onMsgSecurity with level 2.
					if(rsp.getOperation().equalsIgnoreCase("message_filter")){
						if(tips.size() > 0){
							mChannelListener.onMsgSecurity(msgId, wxContext
									.getId(), tips, 1);
						} else {
							mChannelListener.onMsgFilter(msgId, wxContext
									.getId());
						}
					} else {
						mChannelListener.onMsgSecurity(msgId, wxContext
								.getId(), tips, 2);
					}
				}
        }
        if (rsp.getOperation().equalsIgnoreCase("need_auth_check")) {
        	// Malformed JSON here throws JSONException out of this method to the catch in
        	// doAction.
        	JSONObject changedObj = new JSONObject(
        			rsp.getData());
        	if (changedObj.has("sessionid") && changedObj.has("msgid")
        			&& changedObj.has("toid")) {
                String sessionid = changedObj.optString("sessionid");
                long msgId = changedObj.optLong("msgid");
                // toid is converted with tbIdToHupanId; the callback runs only when both converted
                // values are non-null.
                String to = AccountUtils.tbIdToHupanId(changedObj.optString("toid"));
                if(to != null && sessionid !=null)
                    mChannelListener.onNeedAuthCheck(msgId, to, sessionid);
			}
            return;
        }
        WxLog.e(TAG, "unpackData ImNtfCommon error");
    }

    /**
     * The values, not the keys, of the top-level JSON object are collected, e.g. {"a":"x","b":"y"}
     * yields ["x","y"] in the iterator's order; an empty object produces no callback.
     */
    private void handleConfigChanges(IChannelListener mChannelListener, String data){
        try {
            JSONObject configChangeObj = new JSONObject(data);
            Iterator<String> iterator = configChangeObj.keys();
            if(iterator.hasNext()){
                List<String> configKeyList = new ArrayList<String>(6);
                while (iterator.hasNext()){
                    String key = iterator.next();
                    String value = configChangeObj.getString(key);
                    configKeyList.add(value);
                }
                mChannelListener.onConfigChanged(configKeyList);
            }

        } catch (JSONException e) {
            // Parse errors are logged with the raw data and no partial list is delivered.
            WxLog.e(TAG, "handleConfigChanges failed:" + data);
        }
    }

    /**
     * 处理在线设备改变回调
     */
    public void handleLogonSessionInfo(IChannelListener mChannelListener, LogonSessionInfo info){
        // A null session or null listener produces no callback; listener exceptions are caught and
        // logged.
        if (info != null){
            try {
                if(mChannelListener == null){
                    WxLog.e(TAG, "handleLogonSessionInfo service is null");
                    return;
                }

                // When SysUtil.sAPPID is 1, status 1 from a session with a non-empty version not
                // ending in "T" is reported as 0; e.g. version "8.0" becomes 0, while "8.0T" stays
                // 1.
                if (SysUtil.sAPPID == 1 && info.getStatus() == 1 && !TextUtils.isEmpty(info.getVersion())
                        && !info.getVersion().endsWith("T")){
                    info.setStatus((byte) 0);
                }

                mChannelListener.onOtherPlatformLoginStateChange(info.getAppId(), info.getDevtype(), info.getStatus());

            }catch (Exception e){
                WxLog.e("WxException", e.getMessage(), e);
            }
        }
    }

    private void mockVariableMsg(MsgItem msgItem){
        String content = new String(msgItem.getData());
        if("1".equals(content)){
            msgItem.setSubType((byte) 112);
            msgItem.setData("{\"bizType\":\"mocktype\", \"bizUuid\":\"mockid\",\"opType\":\"add\", \"title\":\"mockadd\"}".getBytes());
            return;
        }
        if(!TextUtils.isEmpty(content) && content.startsWith("2")){
            msgItem.setSubType((byte) 112);
            msgItem.setData(("{\"bizType\":\"mocktype\", \"bizUuid\":\"mockid\",\"opType\":\"update\", \"title\":\"mockupdate\",\"originMsgId\":" + content.substring(1) +"}").getBytes());
        }
    }

	private List<MessageItem> getMessageFromMsgItemList(WXContextDefault wxContext,
			long msgId, long sendTime, String sendId, String nickName,
			List<MsgItem> msgItemsList, boolean needDetect, ImNtfImmessage oMsg) {
		// Thin delegate to MsgConverter; unpackMessage always calls it with needDetect false.
		return MsgConverter.getMessageFromMsgItemList(wxContext, msgId, sendTime, sendId, nickName, msgItemsList, needDetect, oMsg);
	}

    private List<MessageItem> unpackMessage(WXContextDefault wxContext, ImNtfImmessage rsp1) {
        // Returns null for a missing body, which handleNtfMessage treats as nothing to deliver.
        byte[] message = rsp1.getMessage();
        if (message == null) {
            return null;
        }
        List<MessageItem> ret = null;
        // Type 80 is not unpacked further: the bytes are decoded with the platform default charset
        // and stored as the content of one item with subtype 65360.
        if (rsp1.getMsgType() == 80) {
            String msgString = new String(message);
            MessageItem aMsg = new MessageItem();
            aMsg.setAuthorId(rsp1.getSendId());
            //公共帐号自定义消息
            aMsg.setSubType(65360);
            aMsg.setAuthorName(rsp1.getNickName());
            aMsg.setTime(rsp1.getSendTime());
            aMsg.setMsgExInfo(rsp1.getExtInfo());
            aMsg.setMsgId(rsp1.getMsgId());
            aMsg.setContent(msgString);

            List<MessageItem> msgList = new ArrayList<MessageItem>();
            msgList.add(aMsg);
            return msgList;

        } else {
            MessageBody body3 = new MessageBody();
            body3.unpackData(message);
            // Type 16 is attributed to the logged-in account, decoded with fetchDecodeLongUserId
            // and converted with tbIdToHupanId; every other type uses the push's sender.
            if(rsp1.getMsgType() == 16){
                ret = getMessageFromMsgItemList(
                        wxContext, rsp1.getMsgId(),
                        rsp1.getSendTime(),
                        AccountUtils.tbIdToHupanId(Base64Util.fetchDecodeLongUserId(wxContext.getId())),
                        rsp1.getNickName(),
                        body3.getMessageList(), false, rsp1);
            } else{
                ret = getMessageFromMsgItemList(
                        wxContext, rsp1.getMsgId(), rsp1.getSendTime(),
                        rsp1.getSendId(),
                        rsp1.getNickName(),
                        body3.getMessageList(), false, rsp1);
            }
        }
        return ret;
    }


    private void ackP2PMessage(WXContextDefault wxContext,long msgId,String targetId, int apdId, byte ackresult) {
        // The ack is three nested packings: a MsgStatus marked received, wrapped in a MsgAck of
        // type 0 with the result byte, wrapped in an ImReqSendimmessage of msgType 18 addressed
        // back to the sender.
        MsgStatus status = new MsgStatus();
        status.setStatus(WXType.WXMsgState.received.getValue());
        byte[] msgStatusData = status.packData();
        MsgAck ack = new MsgAck();
        ack.setType((byte) 0);
        ack.setMessage(msgStatusData);
        ack.setAckResult(ackresult);
        final byte[] packData = packAckMsg(ack);
        ImReqSendimmessage reqSend = new ImReqSendimmessage(wxContext.mAppId);
        reqSend.setMsgId(msgId);
        reqSend.setTargetId(targetId);
        reqSend.setType((byte) 0);
        reqSend.setMsgType((byte) 18);
        reqSend.setMessage(packData);
        try {

            // Sent asynchronously with a null callback, so this method cannot learn whether the
            // ack arrived; the push's appId is passed alongside the context's appId.
            InetIO.getInstance()
                    .asyncCall(
                            wxContext.getAccount(),
                            16777249,
                            reqSend.packData(),
                            0xa, wxContext.mAppId, apdId, 0x1, null);
        } catch (Exception e) {
            // Only WXRuntimeException is logged, with the current stack; other exceptions are
            // swallowed, and the info log below runs either way.
            if( e instanceof WXRuntimeException){
                WxLog.e(TAG,((WXRuntimeException) e).getMessage()+"\n"+ Log.getStackTraceString(new Throwable()));
            }
        }
        WxLog.i(TAG, "reqConfirmMessage invalid");
    }

    private byte[] packAckMsg(MsgAck ack) {
		// Packs the ack; kept separate so both ack builders share one packing step.
		return ack.packData();
	}

	private void ackPluginMessage(WXContextDefault wxContext, WXType.WXPluginMsgType type, long msgId,long pluginId,String itemId,String targetId,String subaccount,int appId, byte ackresult)
	{
		// The plugin ack uses the same outer wrapper as ackP2PMessage, but the MsgAck type is the
		// plugin message type and its payload is a NotifyPluginAck with item id, plugin id and the
		// subaccount as uid.
		NotifyPluginAck pluginAck = new NotifyPluginAck();
		pluginAck.setItemid(itemId);
		// The long plugin id is narrowed to int; the sentinel -1 used by callers survives
		// unchanged.
		pluginAck.setPluginid((int) pluginId);
        pluginAck.setUid(subaccount);
		byte[] msgStatusData = pluginAck.packData();
		MsgAck ack = new MsgAck();
		ack.setType((byte)type.getValue());
	    ack.setMessage(msgStatusData);
		ack.setAckResult(ackresult);
	    final byte[] packData = packAckMsg(ack);
		ImReqSendimmessage reqSend = new ImReqSendimmessage(wxContext.mAppId);
		reqSend.setMsgId(msgId);
		reqSend.setTargetId(targetId);
		reqSend.setType((byte) 0);
		reqSend.setMsgType((byte) 18);
		reqSend.setMessage(packData);
		try {
			// Same asynchronous send as ackP2PMessage, with no callback, so failures are reported
			// only through the log below.
			InetIO.getInstance()
					.asyncCall(
							wxContext.getAccount(),
                            16777249,
							reqSend.packData(),
							0xa, wxContext.mAppId, appId, 0x1, null);
		}  catch (Exception e) {
            if( e instanceof WXRuntimeException){
                WxLog.e(TAG,((WXRuntimeException) e).getMessage()+"\n"+ Log.getStackTraceString(new Throwable()));
            }
        }
  		WxLog.i(TAG, "ackPluginMessage invalid");
	}

    private ReadTimeItem getReadTimeItem(WXContextDefault wxContext, ReadTimes item, int appId) {
        // A null entry gives null, which callers skip.
        if (item == null) {
            return null;
        }
        ReadTimeItem itemBean = new ReadTimeItem();
        String contact = item.getContact();
        // Contacts are normalised: the tribe prefix is stripped and the item flagged as tribe,
        // e.g. "chntribe55" becomes "55"; ids recognised by isCnTaobaoUserId are converted, and an
        // empty contact is left unset.
        if(!TextUtils.isEmpty(contact)){
            if (contact.startsWith(TRIBE_ID_PREFIX)) {
                itemBean.setContact(contact.replaceFirst(TRIBE_ID_PREFIX, ""));
                itemBean.setIsTribe(true);
            } else {
                if(AccountUtils.isCnTaobaoUserId(contact))
                    itemBean.setContact(AccountUtils.tbIdToHupanId(contact));
                else
                    itemBean.setContact(contact);

            }
        }
        itemBean.setLastMsgTime(item.getLastmsgTime());
        itemBean.setMsgCount(item.getMsgCount());
        itemBean.setTimeStamp(item.getTimestamp());
        // Tribe entries with a last message are unpacked by the tribe handler; other entries only
        // when the normalised contact supports P2P or is a public account, otherwise no last
        // message is set.
        if (itemBean.isTribe() && item.getLastMessage() != null) {
            itemBean.setLastMsgItem(unpackTribeReadTimeMessage(wxContext, item, appId));
        } else if(AccountUtils.isSupportP2PImAccount(itemBean.getContact()) || AccountUtils.isCnPublicUserId(itemBean.getContact())){
            itemBean.setLastMsgItem(unpackReadTimeMessage(wxContext, item, appId));
        }
        return itemBean;
    }

    private MessageItem unpackReadTimeMessage(WXContextDefault wxContext, ReadTimes item, int appId) {
        // Builds a synthetic push from the read-time entry (last message bytes, time, normalised
        // contact, message id) so unpackMessage can reuse the normal path.
        ImNtfImmessage rspMesg = new ImNtfImmessage();
        String contact = item.getContact();
        if(!TextUtils.isEmpty(contact)){
            if (contact.startsWith(TRIBE_ID_PREFIX)) {
                contact = contact.replaceFirst(TRIBE_ID_PREFIX, "");

            } else {
                if(AccountUtils.isCnTaobaoUserId(contact))
                    contact = AccountUtils.tbIdToHupanId(contact);
            }
        }
        rspMesg.setMessage(item.getLastMessage());
        rspMesg.setSendTime(item.getLastmsgTime());
        rspMesg.setSendId(contact);
        rspMesg.setMsgId(item.getMsgId());
        // Only the first unpacked item is kept; an empty or null result gives null.
        List<MessageItem> msgList = unpackMessage(wxContext, rspMesg);
        if (msgList != null && msgList.size() > 0) {
            return msgList.get(0);
        }
        return null;
    }

    private List<ReadTimeItem> getReadTimeItemList(WXContextDefault wxContext, List<ReadTimes> itemList, int appId) {
        // Returns an empty list for null input, never null, so callers can pass it straight on.
        List<ReadTimeItem> itemBeanList = new ArrayList<ReadTimeItem>();
        if (itemList == null) {
            return itemBeanList;
        }
        for (ReadTimes item : itemList) {
            ReadTimeItem itemBean = getReadTimeItem(wxContext, item, appId);
            if (itemBean != null) {
                itemBeanList.add(itemBean);
            }
        }
        return itemBeanList;
    }

    private MessageItem unpackTribeReadTimeMessage(WXContextDefault wxContext, ReadTimes item, int appId) {
        // Without a tribe handler the list stays empty and null is returned; the last message is
        // decoded with the platform default charset.
        List<MessageItem> mesgList = new ArrayList<MessageItem>();
        if(ixTribeInetPush != null){
            ixTribeInetPush.unpackTribeMessages(wxContext, WXType.WXTribeOperation.tribeMsg, new String(item.getLastMessage()), mesgList, null, appId, null);
        }
        if (mesgList.size() > 0) {
            return mesgList.get(0);
        }
        return null;
    }

	public void ResponseFail(IChannelListener mChannelListener, int cmdId,
			int bizId, byte[] data) {
        // Only command 16777332, the ImRspEhelpChgSrvMode label in doAction, is handled: the
        // listener gets the same type 0 bundle as a failed change, with timestamp "0" and the
        // error status.
        if(cmdId == 16777332){
            Bundle bundle = new Bundle();
            bundle.putString("timestamp", "0");
            bundle.putString("onService", WXConstant.E_SERVICE_STATUS.E_SERVICE_STATUS_ERR + "");
            try {
                mChannelListener.onNtfEsSysMsg(0, bundle);
            } catch (Exception e) {
                WxLog.w(TAG, "ResponseFail: " + e);
            }
        }
	}

	public boolean unpackClientData(MessageItem item, String owner) {
		// Thin delegate to MsgConverter.unpackClientData with the same arguments and result.
		return MsgConverter.unpackClientData(item, owner);

	}

    /**
     * 接收模板消息，确认清单
     */
	public void onPushTemplateCardMessage(String owner, String tribeIdPrevStr, List<MessageItem> msgItems,
			String uuid, boolean isOnlyNotBind){
        // Uses the stored context if set, else looks one up by the owner decoded with
        // fetchDecodeLongUserId.
        WXContextDefault wxContext = this.wxContext;
        if (wxContext == null) {
            wxContext = WXContextManager.getInstance()
                    .getWXContext(Base64Util.fetchDecodeLongUserId(owner));
        }

        // The tribe id and each item's author id are converted with tbIdToHupanId; the items are
        // changed in place before delivery.
        String tribeIdPrev = AccountUtils.tbIdToHupanId(tribeIdPrevStr);
        for(MessageItem item : msgItems){
            item.setAuthorId(AccountUtils.tbIdToHupanId(item.getAuthorId()));
        }

        // Delivery uses appId 0; the listener's result is ignored and no ack is sent from here.
        IChannelListener mChannelListener = wxContext.mChannelListener;
        if(mChannelListener != null){
            mChannelListener.onPushMessage(tribeIdPrev,msgItems,0, uuid, isOnlyNotBind);
        }

    }

}
