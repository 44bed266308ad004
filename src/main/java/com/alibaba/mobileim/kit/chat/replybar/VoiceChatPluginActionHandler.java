/*
 * Handles a tap on the reply-bar call item and sends call invitations. `execute` checks its
 * inputs, records a one-time preference flag, logs an analytics hit and checks the network, asking
 * for confirmation on mobile data. One-on-one and shop conversations then get a video/voice picker
 * that launches the call activity. Tribe conversations instead open a multi-choice friend picker
 * whose result returns to the fragment. The static `sendInviteCustomMsg` builds a custom invite
 * body and hands off to `sendInviteMsg`, which builds an action URL and sends a template card
 * message into the receiver's conversation.
 */
package com.alibaba.mobileim.kit.chat.replybar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.message.template.TemplateMsg;
import com.alibaba.mobileim.channel.message.template.TemplateMsgPacker;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.custommsg.YWDegradeStrategy;
import com.alibaba.mobileim.conversation.custommsg.YWDegradeStrategyCommon;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.selectfriend.FriendSelectPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXFriendSelect;
import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXFriendSelectPluginKitFactory;
import com.alibaba.mobileim.xplugin.videochat.VideoChatPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatPluginKitFactory;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceChatPluginActionHandler implements YWReplyBarPluginItemHandler {
    /**
     * Source of the Context, fragment arguments, reply bar and `startActivityForResult`. The
     * dialog and tribe paths read it without a null check, so it must be set before any
     * `handVideoChatClick` overload runs.
     */
    private ChattingFragment fragment;
    /**
     * Its custom data is a JSON string that may carry "UserId", "title" and "introduction". It is
     * read on every call, not cached.
     */
    private ReplyBarItem replyBarItem;
    private UserContext userContext;
    private YWConversation ywConversation;
    private static final String TAG = "VideoChatPluginActionHa";
    private NormalChattingDetailPresenter presenter;

    public VoiceChatPluginActionHandler(ReplyBarItem replyBarItem, ChattingFragment fragment, UserContext userContext, YWConversation ywConversation) {
        this.replyBarItem = replyBarItem;
        this.fragment = fragment;
        this.userContext = userContext;
        this.ywConversation = ywConversation;
    }

    /**
     * Leaves every field null. With this constructor `execute` returns at its first guard and does
     * nothing.
     */
    public VoiceChatPluginActionHandler() {
    }

    @Override
    public void execute() {
        // Both fields are required. Without them nothing happens, not even the first-tap flag or
        // the analytics hit.
        if (ywConversation == null || userContext == null) {
            return;
        }
        // A null fragment also skips everything silently, because the context for preferences and
        // dialogs comes from it.
        if (fragment != null) {
            //首次点击：记录标记并刷新回复栏
            if (!IMPrefsTools.getBooleanPrefs(fragment.getContext(), "VIDEOCHATITEMNEW", false)) {
                IMPrefsTools.setBooleanPrefs(fragment.getContext(), "VIDEOCHATITEMNEW", true);
                if (fragment != null)
                    fragment.getChattingReplyBar().notifyGridViewDataSetChanged();
            }

            /**
             * UT统计：开启音视频通话
             */
            try {
                // Any Throwable from analytics is caught and logged, so a tracking failure never
                // stops the call flow below.
                UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("StartVideoChat");
                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            } catch (Throwable e) {
                WxLog.e(TAG, "UT Throwable", e);
            }
            // The conversation's own type is passed through, which is what sends tribe
            // conversations to the friend-picker branch.
            handVideoChatClick(fragment.getContext(), userContext, ywConversation.getConversationId(), ywConversation.getConversationType());
        }
    }

    /**
     * Public entry that fixes the type to SHOP, so it always takes the one-on-one path with the
     * picker dialog.
     */
    public void handVideoChatClick(final Context context, final UserContext userContext, final String conversionId) {
        handVideoChatClick(context, userContext, conversionId, YWConversationType.SHOP);
    }

    private void handVideoChatClick(final Context context,
                                    final UserContext userContext, final String conversionId,final YWConversationType conversationType) {
        // The connection type is read once and picks one of three outcomes: refuse, confirm, or
        // proceed directly.
        final WXType.WXCommuType commuType = HttpChannel.getInstance().getCommuType();
        // With no network an informational dialog is shown and the method returns. No call or
        // picker is started.
        if (commuType == WXType.WXCommuType.commu_null) {
            WxAlertDialog.Builder builder = new WxAlertDialog.Builder(fragment.getContext());
            AlertDialog alert;
            builder.setMessage(fragment.getContext().getString(R.string.aliwx_not_chat_by_no_net))
                    .setCancelable(false)
                    .setPositiveButton(R.string.aliyw_common_confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            alert = builder.create();
            alert.show();
            return;
        }
        // On mobile data (net or wap) the user must confirm first. Only the positive button
        // continues; the negative button just closes the dialog.
        if (commuType == WXType.WXCommuType.commu_net
                || commuType == WXType.WXCommuType.commu_wap) {
            WxAlertDialog.Builder builder = new WxAlertDialog.Builder(fragment.getContext());
            AlertDialog alert;
            builder.setMessage(fragment
                    .getContext().getString(R.string.aliwx_confirm_by_not_wifi))
                    .setCancelable(false)
                    .setPositiveButton(
                            fragment.getContext().getString(R.string.aliyw_common_yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // Continues with the `replyBarItem` field rather than a
                                    // parameter, so the item given to the constructor supplies the
                                    // custom data.
                                    handVideoChatClick(context, replyBarItem,
                                            userContext, conversionId, conversationType);
                                }
                            })
                    .setNegativeButton(
                            fragment.getContext().getString(R.string.aliyw_common_no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            alert = builder.create();
            alert.show();
        } else {
            // Any other connection type skips the confirmation and proceeds straight away.
            handVideoChatClick(context, replyBarItem, userContext, conversionId, conversationType);
        }
    }

    /**
     * Resolves the call target from the item's custom data and branches on conversation type.
     * Types other than P2P, SHOP and Tribe fall through and do nothing.
     */
    private void handVideoChatClick(final Context context, final ReplyBarItem item,
                                    final UserContext userContext, final String conversionId, final YWConversationType conversationType) {
        String customData = "";
        if (item != null) {
            customData = item.getCustomData();
        }
        // Stays 0 when the custom data is empty, is not valid JSON, or lacks "UserId", because
        // `optLong` returns 0 for a missing key. `startVideoChat` treats 0 as "generate a channel
        // id".
        long userid = 0;
        if (!TextUtils.isEmpty(customData)) {
            JSONObject jsonobject;
            try {
                jsonobject = new JSONObject(customData);
                userid = jsonobject.optLong("UserId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The custom data is parsed a second time to get the title and introduction. `optString`
        // yields an empty string for a missing key. If the JSON is malformed, the exception is
        // printed and no picker dialog appears at all.
        if(conversationType==YWConversationType.P2P||conversationType==YWConversationType.SHOP){
            if (!TextUtils.isEmpty(customData)) {
                JSONObject jsonobject;
                try {
                    jsonobject = new JSONObject(customData);
                    String title = jsonobject.optString("title");
                    String note = jsonobject.optString("introduction");
                    startVideoChat(context,  userContext, conversionId,note,title, userid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // With no custom data the call starts with an empty introduction and title, and
                // `userid` is still 0.
                startVideoChat(context, userContext, conversionId,"","", userid);
            }
        }else if(conversationType==YWConversationType.Tribe){
            // The friend-select plugin may be absent. In that case, or when it yields no selector,
            // the tap does nothing.
            IXFriendSelectPluginKitFactory pluginFactory = FriendSelectPluginKitFactoryMgr.getInstance().getPluginFactory();
            if (pluginFactory == null) {
                return;
            }
            IXFriendSelect friendSelect = pluginFactory.createFriendSelector();
            if (friendSelect == null) {
                return;
            }
            // The picker is configured for multi-choice, with at most 10 people chosen from tribe
            // members and tribes hidden. The selection comes back through the fragment's
            // `onActivityResult` under request code 32698.
            Intent intent = friendSelect.getSelectFriendsActivityIntent(fragment.getContext());
            intent.putExtra("user_context", userContext);
            intent.putExtra("action_param_flag", "actionGetSelectedFriends");
            intent.putExtra("show_tribe", false);
            intent.putExtra("needMultiChoose", true);
            intent.putExtra("maxChooseNumberLimit", 10);
            intent.putExtra("customTitle", fragment.getContext().getString(R.string.aliwx_select_people));
            intent.putExtra("tribeMemberList", true);
            // The tribe id is forwarded only when the fragment has arguments. `Bundle.getLong`
            // returns 0 if "extraTribeId" is missing.
            Bundle bundle = fragment.getArguments();
            if (bundle != null) {
                long tribeId = bundle.getLong("extraTribeId");
                intent.putExtra("tribeId", tribeId);
            }
            fragment.startActivityForResult(intent, 32698);
        }

    }

    /**
     * `receiverId` is the conversation id. It becomes the call target and is also shortened for
     * contact lookup and for the fallback nickname.
     */
    private void startVideoChat(final Context context, final UserContext userContext, final String receiverId,final String introduction ,final String title,final long userid ) {
        // The kit is looked up by the current user's numeric id. If the kit or its contact service
        // is missing, no dialog is shown.
        YWIMKit videoImkit = (YWIMKit) YWAPI.getIMKitInstance(userContext.getLongUserId());
        final YWIMKit imKit = videoImkit;
        if (imKit == null) {
            return;
        }
        IYWContactService contactService = imKit.getContactService();
        if (contactService == null) {
            return;
        }
        final IYWContactService yWContactService = contactService;
        // The order of this array decides the meaning of `which` below: index 0 is video and index
        // 1 is voice.
        String[] item = new String[]{context.getString(R.string.aliyw_chat_video), context.getString(R.string.aliyw_chat_voice)};
        // A non-zero user id from the custom data is used as given. Otherwise a random
        // non-negative int is drawn. For example, `userid` 12345 gives channel ids of the form
        // "12345_<current millis>", so each tap yields a fresh channel id.
        final long channelUserId = userid == 0 ? Math.abs(new Random().nextInt()) : userid;
        // Both options build the same extras and differ only in which plugin activity they open.
        // If the video-chat plugin factory is absent, picking an option does nothing.
        AlertDialog dialog = new WxAlertDialog.Builder(context).setItems(item, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {// 视频聊天
                    IYWContact contact = yWContactService.getContactProfileInfo(AccountUtils.getShortSnick(receiverId), imKit.getIMCore().getAppKey());
                    String channelId = channelUserId + "_" + System.currentTimeMillis();
                    IXVideoChatPluginKitFactory factory = VideoChatPluginKitFactoryMgr.getInstance().getPluginFactory();
                    if (factory != null) {
                        Intent intent = factory.createVideoChatKit().getVideoChatActivity(context);
                        intent.putExtra("EXTRA_CALLING_TYPE", 256);
                        intent.putExtra("EXTRA_CHANNEL_ID", channelId);
                        intent.putExtra("EXTRA_OPEN_TYPE", 2);
                        // The contact profile may be unknown. The fallback shows the short user id
                        // as the nickname with an empty avatar URL.
                        if (contact != null) {
                            intent.putExtra("VideoChatNick", contact.getShowName());
                            intent.putExtra("VideoChatAvatarUrl", contact.getAvatarPath());
                        } else {
                            intent.putExtra("VideoChatNick", AccountUtils.getShortUserID(receiverId));
                            intent.putExtra("VideoChatAvatarUrl", "");
                        }
                        intent.putExtra("EXTRA_ACCOUNT", userContext.getLongUserId());
                        intent.putExtra("EXTRA_TARGET_ID", receiverId);
                        intent.putExtra("user_context", userContext);

                        intent.putExtra("EXTRA_INTRODUCTION", introduction);
                        intent.putExtra("EXTRA_TITLE", title);

                        context.startActivity(intent);
                    }

                } else if (which == 1) {// 语音聊天
                    // Same flow as the video option, but it opens the voice activity from the same
                    // plugin kit.
                    IYWContact contact = yWContactService.getContactProfileInfo(AccountUtils.getShortUserID(receiverId), imKit.getIMCore().getAppKey());
                    String channelId = channelUserId + "_" + System.currentTimeMillis();
                    IXVideoChatPluginKitFactory factory = VideoChatPluginKitFactoryMgr.getInstance().getPluginFactory();
                    if (factory != null) {
                        Intent intent = factory.createVideoChatKit().getVoiceChatActivity(context);
                        intent.putExtra("EXTRA_CALLING_TYPE", 256);
                        intent.putExtra("EXTRA_CHANNEL_ID", channelId);
                        intent.putExtra("EXTRA_OPEN_TYPE", 2);
                        if (contact != null) {
                            intent.putExtra("VideoChatNick", contact.getShowName());
                            intent.putExtra("VideoChatAvatarUrl", contact.getAvatarPath());
                        } else {
                            intent.putExtra("VideoChatNick", AccountUtils.getShortUserID(receiverId));
                            intent.putExtra("VideoChatAvatarUrl", "");
                        }
                        intent.putExtra("EXTRA_ACCOUNT", userContext.getLongUserId());
                        intent.putExtra("EXTRA_TARGET_ID", receiverId);
                        intent.putExtra("user_context", userContext);

                        intent.putExtra("EXTRA_INTRODUCTION", introduction);
                        intent.putExtra("EXTRA_TITLE", title);


                        context.startActivity(intent);
                    }
                }
            }
        }).create();
        // Tapping outside the dialog dismisses it without starting a call.
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    /**
     * Builds a custom body whose JSON carries the content code plus the sender and receiver ids.
     * The code "14006" sets the voice-invite summary and fallback text and "10007" the video one;
     * any other code leaves both unset. The resulting message supplies only its author and time to
     * `sendInviteMsg`.
     */
    public static void sendInviteCustomMsg(YWConversation conversation, String senderId, String receiverId, String content, YWIMKit imKit) {
        JSONObject obj = new JSONObject();
        YWCustomMessageBody body = new YWCustomMessageBody();
        try {
            obj.put("customType", content);
            obj.put("senderId", senderId);
            obj.put("receiverId", receiverId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is marked non-transparent with flag 0, and its content is the JSON built above.
        body.setTransparentFlag(0);
        body.setContent(obj.toString());
        YWDegradeStrategy strategy = new YWDegradeStrategy();
        if ("14006".equals(content)) {
            body.setSummary(SysUtil.getApplication().getString(R.string.aliyw_videochat_invite_you_for_voice_chat));
            strategy.setAlternative(SysUtil.getApplication().getString(R.string.aliyw_videochat_invite_you_for_voice_chat));
        } else if("10007".equals(content)){
            body.setSummary(SysUtil.getApplication().getString(R.string.aliyw_videochat_inivite_you_for_video_chat));
            strategy.setAlternative(SysUtil.getApplication().getString(R.string.aliyw_videochat_inivite_you_for_video_chat));
        }
        // A single common degrade rule is attached, with app key "default" and strategy 0,
        // alongside the alternative text chosen above.
        List<YWDegradeStrategyCommon> common = new ArrayList<YWDegradeStrategyCommon>();
        YWDegradeStrategyCommon c = new YWDegradeStrategyCommon();
        c.setAppKey("default");
        c.setStrategy(0);
        common.add(c);
        strategy.setStrategy(common);
        body.setDegradeStrategy(strategy);
        YWMessage msg = YWMessageChannel.createInternalCustomMessage(body);
        // A push hint is attached as message extra info under the key "xpush", as a JSON string
        // with a title, a sound file name and a description.
        String xpush = "{\"need\":1, \"info\":{\"title\":\"邀请你进行视频聊天\" , \"sound\":\"customsound.caf\"" +
                " , \"d\":\"邀请你进行视频聊天\" }}";
        msg.addMsgExInfo("xpush",xpush);
        sendInviteMsg(msg, imKit, senderId, receiverId, content);
    }

    /**
     * Sends the invitation as a template card into the receiver's conversation. The action URL
     * built here is embedded both in the template JSON and in the card parameters of the message
     * that is actually sent.
     */
    private static void sendInviteMsg(YWMessage msg, YWIMKit imKit, String senderId, String receiverId, String content) {
        StringBuilder sb = new StringBuilder();
        sb.append("wangx://InviteMsg/");
        if("14006".equals(content)) {
            sb.append("audio?");
            sb.append("senderId=");
            sb.append(senderId);
            sb.append("&receiverId=");
            sb.append(receiverId);
            sb.append("&isSelf=true");
        }else if("10007".equals(content)){
            sb.append("video?");
            sb.append("senderId=");
            sb.append(senderId);
            sb.append("&receiverId=");
            sb.append(receiverId);
            sb.append("&isSelf=true");
        }
        String tempstr2="{\"header\":{\"title\":\"语音聊天申请\",\"summary\":\"语音聊天申请\"},\"template\":{\"id\":20014,\"data\":{\"layout\":\"side\",\"body\":{\"f\":[0,0,12,4.13],\"sv\":[{\"cs\":\"box\",\"sv\":[{\"url\":\"https://img.alicdn.com/bao/uploaded/i4/TB1tiHAKXXXXXXFXpXXXXXXXXXX_!!0-item_pic.jpg_430x430q90.jpg\",\"cs\":\"img\",\"rds\":0.19,\"f\":[0.639,0.639,3,3]},{\"text\":\"语音聊天邀请\",\"cs\":\"lbl\",\"tc\":\"#333333\",\"tfs\":0.689,\"f\":[4.18,0.639,7.18,0.885]},{\"text\":\"快和我语音聊天吧，沟通更高效\",\"cs\":\"lbl\",\"tc\":\"#999999\",\"tfs\":0.59,\"f\":[4.18,1.918,7.18,1.377]}],\"ds\":\"fix\",\"ac\":[\"ACTION_PLACE_HOLDER\"],\"f\":[0,0,12,4.13]}],\"bc\":\"#ffffff\",\"ds\":\"fix\",\"cs\":\"box\"}}}}";
        // The placeholder inside the template's "ac" array is replaced by the action URL, so
        // tapping the card triggers that URL.
        String tempstr = tempstr2.replace("ACTION_PLACE_HOLDER", sb.toString());
        TemplateMsg templateMsg = new TemplateMsg(WXUtil
                .getUUID());
        // Parses the template JSON into `templateMsg`, whose fields are then copied into
        // `templateMessage`.
        new TemplateMsgPacker(templateMsg)
                .unpackData(tempstr);
        TemplateMessage templateMessage = new TemplateMessage();
        templateMessage.setAuthorId(msg.getAuthorId());
        templateMessage.setConversationId(receiverId);
        templateMessage.setTime(msg.getTime());
        templateMessage.setSubType(65);
        templateMessage.setContent(tempstr);
        templateMessage.setMsgId(WXUtil.getUUID());
        templateMessage.setTmpid(templateMsg.getTmpid());
        templateMessage.setTmp(templateMsg.getTmp());
        templateMessage.setTitle(templateMsg.getTitle());
        templateMessage.setSummary(templateMsg.getSummary());
        templateMessage.setIcon(templateMsg.getIcon());
        templateMessage.setGroupid(templateMsg.getGroupid());
        templateMessage.setGroupType(templateMsg.getGroupType());
        templateMessage.setDegreeText(templateMsg.getDegreeText());
        templateMessage.setDegreeType(templateMsg.getDegreeType());
        templateMessage.setExpiretime(templateMsg.getExpiretime());
        templateMessage.setAction(templateMsg.getAction());
        templateMessage.setUsertrackArgs(templateMsg
                .getUsertrackArgs());

        templateMessage.setData(templateMsg.getData());
        templateMessage.setLayout(templateMsg.getLayout());
        templateMessage.setBgRight(templateMsg
                .getBgRight());
        templateMessage.setBgLeft(templateMsg
                .getBgLeft());
        templateMessage.setBgCenter(templateMsg
                .getBgCenter());
        templateMessage.setWd(templateMsg.getWd());
        templateMessage.setIsLocal(false);

        Account account = imKit.getIMCore().getWxAccount();
        if (account != null) {
            if (account != null && account.getConversationManager() != null) {
                YWConversation conversation = account.getConversationManager()
                        .getConversation(receiverId);
                if(conversation == null) {
                    WxLog.e(TAG, "sendInviteMsg YWConversation null");
                }
            } else {
                WxLog.e(TAG, "account null or getConversationManager null");
            }
        }

        // Card payload: sender and receiver ids converted by `hupanIdToTbId`, the app version, and
        // a card code whose parameters repeat the action URL with the invite text.
        JSONObject jo = new JSONObject();
        try {
            jo.put("sender", AccountUtils.hupanIdToTbId(senderId));
            jo.put("receiver", AccountUtils.hupanIdToTbId(receiverId));
            jo.put("version", IMChannel.getFullVersionName(IMChannel.getAppId()));
            JSONObject data = new JSONObject();
            data.put("cardCode", "video_chat_ invitation");
            JSONObject params = new JSONObject();
            params.put("title", SysUtil.getApplication().getString(R.string.aliyw_videochat_inivite_you_for_video_chat));
            params.put("CardAction", sb.toString());
            params.put("CardContentText", SysUtil.getApplication().getString(R.string.aliyw_videochat_inivite_you_for_video_chat));
            data.put("cardParams", params);
            jo.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The template message is created from the card JSON and this app's id. It is cast to
        // Message so that author, conversation, time and message id can be set directly.
        com.alibaba.mobileim.lib.model.message.Message message = (Message) YWMessageChannel.createTemplateMessage(jo.toString(), IMChannel.getAppId() + "");
        message.setAuthorId(msg.getAuthorId());
        message.setConversationId(receiverId);
        // Server time is preferred when an account exists; otherwise the custom message's own time
        // is used.
        message.setTime(account != null ? account.getServerTime() : msg.getTime());
        message.setMsgId(WXUtil.getUUID());

        // The message is sent only when the account, its conversation manager and the receiver's
        // conversation all exist. A missing manager or conversation is logged and the message is
        // dropped. A null account drops it without any log.
        if (account != null) {
            if (account != null && account.getConversationManager() != null) {
                YWConversation conversation = account.getConversationManager()
                        .getConversation(receiverId);
                if (conversation == null) {
                    WxLog.e(TAG, "sendInviteMsg YWConversation null");
                    return;
                }
                conversation.getMessageSender().sendMessage(message, 120, null);
            } else {
                WxLog.e(TAG, "account null or getConversationManager null");
            }
        }
    }
}
