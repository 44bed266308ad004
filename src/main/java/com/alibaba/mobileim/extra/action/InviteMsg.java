/*
 * Handles video and audio chat invite actions that arrive as string maps carrying senderId and
 * receiverId. The constructor's uid decides the role: if this account sent the invite, a confirm
 * dialog is posted to the main thread, and confirming resends the invite message into the existing
 * conversation. Otherwise this account is the receiver, so the sender's profile is looked up, a
 * fresh channel id is made, and the plugin's video or voice screen is started with those details.
 * Both methods return a successful ActionResult on every path, whether or not anything was shown
 * or launched.
 */
package com.alibaba.mobileim.extra.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.gingko.plugin.action.ActionResult;
import com.alibaba.mobileim.gingko.plugin.action.WANGWANG;
import com.alibaba.mobileim.gingko.plugin.action.WANGX;
import com.alibaba.mobileim.kit.chat.replybar.VoiceChatPluginActionHandler;
import com.alibaba.mobileim.xplugin.videochat.VideoChatPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatPluginKitFactory;
import com.taobao.htao.android.R;
import com.taobao.qui.component.CoAlertDialog;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;

public class InviteMsg {

    /**
     * Account this handler acts for; compared with senderId to decide between the resend dialog
     * and opening the call screen.
     */
    private String mUid;

    public InviteMsg(String uid){
        mUid = uid;
    }

    @WANGWANG
    @WANGX
    public ActionResult video(final Context context, Map<String, String> map){
        ActionResult actionResult = new ActionResult();
        final String senderId = map.get("senderId");
        final String receiverId = map.get("receiverId");
        // Missing ids end the action early but still report success, so the caller sees no
        // failure.
        if (TextUtils.isEmpty(senderId) || TextUtils.isEmpty(receiverId)){
            actionResult.setSuccess(true);
            return actionResult;
        }
        if (senderId.equals(mUid)) {
            // The dialog is posted to the main looper so it is built and shown on the UI thread
            // whatever thread invoked the action.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run(){
                    CoAlertDialog dialog = new WxAlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.aliwx_test))
                            .setMessage(context.getString(R.string.aliwx_retry_send_video_chat))
                            .setPositiveButton(context.getString(R.string.aliyw_common_confirm),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            // The kit is the sender's and the conversation is
                                            // looked up by receiverId; if no such conversation
                                            // exists, confirming only closes the dialog and
                                            // nothing is sent.
                                            YWIMKit ywimKit = (YWIMKit)YWAPI.getIMKitInstance(senderId);
                                            YWConversation ywConversation = ywimKit.getConversationService().getConversationByConversationId(receiverId);
                                            if (ywConversation != null) {
                                                VoiceChatPluginActionHandler.sendInviteCustomMsg(ywConversation, senderId, receiverId, "10007", ywimKit);
                                            }
                                        }
                                    })
                            .setNegativeButton(context.getString(R.string.aliyw_common_cancel),
                                    new DialogInterface.OnClickListener() {
                                        // Cancel has no handling of its own; no message is sent.
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                            .create();
                    dialog.show();
                }
            });
        }else{
            // Receiver path: the kit belongs to receiverId, and a null contact service skips
            // launching entirely.
            YWIMKit ywimKit = (YWIMKit)YWAPI.getIMKitInstance(receiverId);
            IYWContactService contactService = ywimKit.getContactService();

            if (contactService != null) {
                // The profile is fetched by the sender's short nick under this kit's app key and
                // may come back null.
                IYWContact contact = contactService.getContactProfileInfo(AccountUtils.getShortSnick(senderId), ywimKit.getIMCore().getAppKey());
                // The channel id joins a non-negative random int and the current time in
                // milliseconds, for example "12345_<millis>", so repeated calls give distinct ids.
                Random random = new SecureRandom();
                int userId = Math.abs(random.nextInt());
                String channelId = userId + "_" + System.currentTimeMillis();
                IXVideoChatPluginKitFactory videoChatPluginKitFactory = VideoChatPluginKitFactoryMgr.getInstance().getPluginFactory();
                // The video screen opens only when both the plugin factory and the sender's
                // contact are available, because nick and avatar are read from the contact
                // unconditionally.
                if (videoChatPluginKitFactory != null && contact != null){
                    Intent intent = videoChatPluginKitFactory.createVideoChatKit().getVideoChatActivity(context);
                    // These extras, together with the nick, avatar, target id and user context
                    // below, are what the chat activity receives; the target id is the sender, so
                    // the call is placed back to whoever invited.
                    intent.putExtra("EXTRA_CALLING_TYPE", 256);
                    intent.putExtra("EXTRA_CHANNEL_ID", channelId);
                    intent.putExtra("EXTRA_OPEN_TYPE", 2);
                    intent.putExtra("VideoChatNick", contact.getShowName());
                    intent.putExtra("VideoChatAvatarUrl", contact.getAvatarPath());
                    intent.putExtra("EXTRA_TARGET_ID", senderId);
                    intent.putExtra("user_context", ywimKit.getUserContext());
                    context.startActivity(intent);
                }

            }
        }
        // Success is reported even when the dialog was only queued or no activity was started.
        actionResult.setSuccess(true);
        return actionResult;
    }

    @WANGX
    public ActionResult audio(final Context context, Map<String, String> map){
        ActionResult actionResult = new ActionResult();
        final String senderId = map.get("senderId");
        final String receiverId = map.get("receiverId");
        if (TextUtils.isEmpty(senderId) || TextUtils.isEmpty(receiverId)){
            actionResult.setSuccess(true);
            return actionResult;
        }
        if (senderId.equals(mUid)) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run(){
                    CoAlertDialog dialog = new WxAlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.aliwx_test))
                            .setMessage(context.getString(R.string.aliwx_retry_send_voice_chat))
                            .setPositiveButton(context.getString(R.string.aliyw_common_confirm),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            YWIMKit ywimKit = (YWIMKit)YWAPI.getIMKitInstance(senderId);
                                            YWConversation ywConversation = ywimKit.getConversationService().getConversationByConversationId(receiverId);
                                            if (ywConversation != null) {
                                                VoiceChatPluginActionHandler.sendInviteCustomMsg(ywConversation, senderId, receiverId, "14006", ywimKit);
                                            }
                                        }
                                    })
                            .setNegativeButton(context.getString(R.string.aliyw_common_cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                            .create();
                    dialog.show();
                }
            });
        }else{
            YWIMKit ywimKit = (YWIMKit)YWAPI.getIMKitInstance(receiverId);
            IYWContactService contactService = ywimKit.getContactService();

            if (contactService != null) {
                IYWContact contact = contactService.getContactProfileInfo(AccountUtils.getShortSnick(senderId), ywimKit.getIMCore().getAppKey());
                Random random = new SecureRandom();
                int userId = Math.abs(random.nextInt());
                String channelId = userId + "_" + System.currentTimeMillis();
                IXVideoChatPluginKitFactory videoChatPluginKitFactory = VideoChatPluginKitFactoryMgr.getInstance().getPluginFactory();
                // Unlike video, only the factory is required; a null contact just leaves out the
                // nick and avatar extras.
                if (videoChatPluginKitFactory != null){
                    Intent intent = videoChatPluginKitFactory.createVideoChatKit().getVoiceChatActivity(context);
                    intent.putExtra("EXTRA_CALLING_TYPE", 256);
                    intent.putExtra("EXTRA_CHANNEL_ID", channelId);
                    intent.putExtra("EXTRA_OPEN_TYPE", 2);
                    if (contact != null){
                        intent.putExtra("VideoChatNick", contact.getShowName());
                        intent.putExtra("VideoChatAvatarUrl", contact.getAvatarPath());
                    }
                    intent.putExtra("EXTRA_TARGET_ID", senderId);
                    intent.putExtra("user_context", ywimKit.getUserContext());
                    context.startActivity(intent);
                }
            }
        }
        // As with video, success is returned regardless of which branch ran.
        actionResult.setSuccess(true);
        return actionResult;
    }
}
