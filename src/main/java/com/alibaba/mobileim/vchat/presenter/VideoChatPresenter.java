/*
 * Builds call-signalling messages for video and voice chat and sends them to a peer. Each message
 * is a JSON object with a customType code and a roomId, wrapped as an internal custom message.
 * Video methods use 13xxx codes and voice methods the matching 14xxx codes. The transparent flag,
 * summary, save flag and push extra info differ per event. setUserContext must be called first:
 * sendMessage drops every message while no user context or IM core is set. Sending is posted to a
 * main-constructed Handler and tries a custom send operation before falling back to a conversation
 * lookup.
 */
package com.alibaba.mobileim.vchat.presenter;

import android.os.Handler;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomManager;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomOperation;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoChatPresenter {
    private final static String TAG = "VideoChatPresenter";
    /**
     * The constructor runs at class initialization, so its Handler binds to the looper of the
     * thread that first loads this class; that thread must have a looper.
     */
    private static VideoChatPresenter mInstance = new VideoChatPresenter();
    /**
     * Shared by the accept summaries and sendMessage; null until setUserContext is called.
     */
    private UserContext userContext;
    private Handler mHandler;

    private VideoChatPresenter() {
        mHandler = new Handler();
    }

    public static VideoChatPresenter getInstance() {
        return mInstance;
    }

    public void setUserContext(UserContext uc) {
        userContext = uc;
    }

    /**
     * Cancel message: transparent flag 1, caller's nick as summary, stored locally, and carries
     * "xpush" extra info.
     */
    public void sendVideoChatCancelMsg(String msgID, String nick, String uid) {
        YWCustomMessageBody body = new YWCustomMessageBody();
        JSONObject obj = new JSONObject();
        try {
            obj.put("customType", "13002");
            obj.put("roomId", msgID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.setTransparentFlag(1);
        body.setContent(obj.toString());
        body.setSummary(nick);
        YWMessage message = YWMessageChannel.createInternalCustomMessage(body);
        message.setNeedSave(true);
        message.addMsgExInfo("xpush",
                        "{\"offMsg\":1 }");
        sendMessage(message, uid);
    }

    /**
     * Identical to sendVideoChatCancelMsg except that the message is not saved.
     */
    public void sendVideoChatCancelUnsaveMsg(String msgID, String nick, String uid) {
        YWCustomMessageBody body = new YWCustomMessageBody();
        JSONObject obj = new JSONObject();
        try {
            obj.put("customType", "13002");
            obj.put("roomId", msgID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.setTransparentFlag(1);
        body.setContent(obj.toString());
        body.setSummary(nick);
        YWMessage message = YWMessageChannel.createInternalCustomMessage(body);
        message.setNeedSave(false);
        message.addMsgExInfo("xpush",
                        "{\"offMsg\":1 }");
        sendMessage(message, uid);
    }

    /**
     * Voice counterpart of the saved cancel message, with code 14002.
     */
    public void sendVoiceChatCancelMsg(String msgID, String nick, String uid) {
        YWCustomMessageBody body = new YWCustomMessageBody();
        JSONObject obj = new JSONObject();
        try {
            obj.put("customType", "14002");
            obj.put("roomId", msgID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.setTransparentFlag(1);
        body.setContent(obj.toString());
        body.setSummary(nick);
        YWMessage message = YWMessageChannel.createInternalCustomMessage(body);
        message.setNeedSave(true);
        message.addMsgExInfo("xpush",
                        "{\"offMsg\":1 }");
        sendMessage(message, uid);
    }

    /**
     * Hang-up message with transparent flag 0 and no push extra info. Its summary is a localized
     * label followed by timeStr; "03:21" yields label + "03:21".
     */
    public void sendVideoChatHangupMsg(String msgID, String timeStr, String uid) {
        YWCustomMessageBody body = new YWCustomMessageBody();
        JSONObject obj = new JSONObject();
        try {
            obj.put("customType", "13004");
            obj.put("roomId", msgID);
            obj.put("duration", timeStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.setTransparentFlag(0);
        body.setContent(obj.toString());
        body.setSummary(IMChannel.getApplication().getString(R.string.aliyw_videochat_call_duration) + timeStr);
        YWMessage message = YWMessageChannel.createInternalCustomMessage(body);
        // 这个消息要保存数据库
        message.setNeedSave(true);
        sendMessage(message, uid);
    }

    /**
     * Voice counterpart of the hang-up message, with code 14004 and the same duration summary.
     */
    public void sendVoiceChatHangupMsg(String msgID, String timeStr, String uid) {
        YWCustomMessageBody body = new YWCustomMessageBody();
        JSONObject obj = new JSONObject();
        try {
            obj.put("customType", "14004");
            obj.put("roomId", msgID);
            obj.put("duration", timeStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.setTransparentFlag(0);
        body.setContent(obj.toString());
        body.setSummary(IMChannel.getApplication().getString(R.string.aliyw_videochat_call_duration) + timeStr);
        YWMessage message = YWMessageChannel.createInternalCustomMessage(body);
        // 这个消息要保存数据库
        message.setNeedSave(true);
        sendMessage(message, uid);
    }

    /**
     * Reject message: flag 0 and saved; its summary is a fixed literal, while the voice version
     * uses a string resource.
     */
    public void sendVideoChatRejectMsg(String msgID, String uid) {
        YWCustomMessageBody body = new YWCustomMessageBody();
        JSONObject obj = new JSONObject();
        try {
            obj.put("customType", "13003");
            obj.put("roomId", msgID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.setTransparentFlag(0);
        body.setContent(obj.toString());
        body.setSummary("已拒绝");
        YWMessage message = YWMessageChannel.createInternalCustomMessage(body);
        // 这个消息要保存数据库
        message.setNeedSave(true);
        sendMessage(message, uid);
    }

    /**
     * Voice reject with code 14003.
     */
    public void sendVoiceChatRejectMsg(String msgID, String uid) {

        YWCustomMessageBody body = new YWCustomMessageBody();
        JSONObject obj = new JSONObject();
        try {
            obj.put("customType", "14003");
            obj.put("roomId", msgID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.setTransparentFlag(0);
        body.setContent(obj.toString());
        body.setSummary(IMChannel.getApplication().getString(R.string.video_chat_canceled_by_peer));
        YWMessage message = YWMessageChannel.createInternalCustomMessage(body);
        // 这个消息要保存数据库
        message.setNeedSave(true);
        sendMessage(message, uid);
    }

    /**
     * Error message: flag 1, the caller's errorMsg as summary, and marked both local and to be
     * saved.
     */
    public void sendVideoChatErrorMsg(String errorMsg, String msgID, String uid) {

        YWCustomMessageBody body = new YWCustomMessageBody();
        JSONObject obj = new JSONObject();
        try {
            obj.put("customType", "13000");
            obj.put("roomId", msgID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.setTransparentFlag(1);
        body.setContent(obj.toString());
        body.setSummary(errorMsg);
        YWMessage message = YWMessageChannel.createInternalCustomMessage(body);
        // 这个消息要保存数据库
        message.setIsLocal(true);
        message.setNeedSave(true);
        sendMessage(message, uid);
    }

    /**
     * Voice counterpart of the error message, with code 14000.
     */
    public void sendVoiceChatErrorMsg(String errorMsg, String msgID, String uid) {
        YWCustomMessageBody body = new YWCustomMessageBody();
        JSONObject obj = new JSONObject();
        try {
            obj.put("customType", "14000");
            obj.put("roomId", msgID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.setTransparentFlag(1);
        body.setContent(obj.toString());
        body.setSummary(errorMsg);
        YWMessage message = YWMessageChannel.createInternalCustomMessage(body);
        // 这个消息要保存数据库
        message.setIsLocal(true);
        message.setNeedSave(true);
        sendMessage(message, uid);
    }

    /**
     *
     * @param msgID  自定义消息ID
     * @param sender 发送者id
     * @param receiver 接收者id
     * @param nick 昵称
     * @param avatar 头像
     * @param introdMsg 简介
     * @param title 标题
     */
    public void sendVideoChatCallMsg(String msgID, String sender, String receiver, String nick, String avatar,
                    String introdMsg, String title) {
        // Call invitation carrying the full caller details in its JSON. It is sent to receiver
        // rather than a separate uid and never calls setNeedSave, so the message default applies.
        YWCustomMessageBody body = new YWCustomMessageBody();
        JSONObject obj = new JSONObject();
        try {
            obj.put("customType", "13001");
            obj.put("roomId", msgID);
            obj.put("senderId", sender);
            obj.put("receiverId", receiver);
            obj.put("nick", nick);
            obj.put("avatarUrl", avatar);
            obj.put("introduction", introdMsg);
            obj.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.setTransparentFlag(1);
        body.setContent(obj.toString());
        body.setSummary(IMChannel.getApplication().getString(R.string.video_msg));
        YWMessage message = YWMessageChannel.createInternalCustomMessage(body);
        // The "xpush" extra info here carries a push title, sound and text, unlike the cancel
        // messages' extra info.
        message.addMsgExInfo("xpush",
                        "{\"need\":1, \"info\":{\"title\":\"邀请你进行视频聊天\" , \"sound\":\"customsound.caf\" , \"d\":\"邀请你进行视频聊天\" }}");
        sendMessage(message, receiver);
    }

    /**
     * Voice invitation with code 14001; it matches the video call except for the summary and push
     * text.
     */
    public void sendVoiceChatCallMsg(String msgID, String sender, String receiver, String nick, String avatar,
                    String introdMsg, String title) {
        YWCustomMessageBody body = new YWCustomMessageBody();
        JSONObject obj = new JSONObject();
        try {
            obj.put("customType", "14001");
            obj.put("roomId", msgID);
            obj.put("senderId", sender);
            obj.put("receiverId", receiver);
            obj.put("nick", nick);
            obj.put("avatarUrl", avatar);
            obj.put("introduction", introdMsg);
            obj.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.setTransparentFlag(1);
        body.setContent(obj.toString());
        body.setSummary(IMChannel.getApplication().getString(R.string.audio_chat_msg));
        YWMessage message = YWMessageChannel.createInternalCustomMessage(body);
        message.addMsgExInfo("xpush",
                        "{\"need\":1, \"info\":{\"title\":\"邀请你进行语音聊天\" , \"sound\":\"customsound.caf\" , \"d\":\"邀请你进行语音聊天\" }}");
        sendMessage(message, receiver);
    }

    /**
     * Accept message: flag 1, summary prefixed with the local show name. The prefix is empty when
     * no user context or IM core is set.
     */
    public void sendVideoChatAcceptMsg(String msgID, String uid) {
        YWCustomMessageBody body = new YWCustomMessageBody();
        JSONObject obj = new JSONObject();
        try {
            obj.put("customType", "13005");
            obj.put("roomId", msgID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.setTransparentFlag(1);
        body.setContent(obj.toString());
        // The show name is read only when userContext and its IM core are both non-null.
        String userName = userContext != null && userContext.getIMCore() != null ? userContext.getIMCore().getWxAccount().getShowName() : "";
        body.setSummary(userName + "接受了视频聊天");
        YWMessage message = YWMessageChannel.createInternalCustomMessage(body);
        sendMessage(message, uid);

    }

    /**
     * Voice accept uses transparent flag 0, unlike the video accept's 1, and a string resource for
     * the summary text.
     */
    public void sendVoiceChatAcceptMsg(String msgID, String uid) {
        YWCustomMessageBody body = new YWCustomMessageBody();
        JSONObject obj = new JSONObject();
        try {
            obj.put("customType", "14005");
            obj.put("roomId", msgID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.setTransparentFlag(0);
        body.setContent(obj.toString());
        // The show name is read only when userContext and its IM core are both non-null.
        String userName = userContext != null && userContext.getIMCore() != null ? userContext.getIMCore().getWxAccount().getShowName() : "";
        body.setSummary(userName + IMChannel.getApplication().getString(R.string.accepted_audio_chat));
        YWMessage message = YWMessageChannel.createInternalCustomMessage(body);
        sendMessage(message, uid);
    }

    /**
     * Shared send path for every builder above; sending happens asynchronously on mHandler's
     * thread.
     */
    private void sendMessage(final YWMessage message, final String mTargetId) {
        // Without a user context and IM core nothing is posted, and the caller gets no indication.
        if (userContext != null && userContext.getIMCore() != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A registered custom operation gets the first chance. Returning true means it
                    // handled the message; a null operation or false falls back to the
                    // conversation service.
                    VideoChatCustomOperation op = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
                    if (op == null || !op.sendMessage(message, mTargetId)) {
                        YWConversation conversation = userContext.getIMCore().getConversationService()
                                        .getConversationByConversationId(mTargetId);
                        if (conversation != null) {
                            WxLog.d(TAG, "sendMessage:" + conversation.getConversationId());
                            // Sends with the value 120 and a null callback, then returns so the
                            // fallback lookup is skipped.
                            conversation.getMessageSender().sendMessage(message, 120, null);
                            return;
                        } else if (mTargetId != null && mTargetId.indexOf(":") > 0) {
                            YWConversation conversation2 = userContext.getIMCore().getConversationService()
                                            .getConversationByConversationId(AccountUtils.getMainAccouintId(mTargetId));
                            if (conversation2 != null) {
                                WxLog.d(TAG, "sendMessage:" + conversation2.getConversationId());
                                conversation2.getMessageSender().sendMessage(message, 120, null);
                                return;
                            }
                        }
                        // Reached when no conversation is found; the message is only logged and
                        // discarded.
                        WxLog.d(TAG, "sendMessage: YWConversation null:" + mTargetId);
                    }
                }
            });
        }
    }
}
