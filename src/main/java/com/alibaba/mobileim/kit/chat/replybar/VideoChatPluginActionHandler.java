/*
 * Handles a tap on the reply bar's video chat item. It sets a one-time preference flag, sends an
 * analytics hit, then checks the network type before starting anything. In one-to-one and shop
 * conversations it reads an optional title, introduction and UserId from the item's custom JSON
 * and launches the video chat plugin's activity with the peer's display name and avatar. In Tribe
 * conversations it opens the friend-selection plugin instead, and the chosen members come back to
 * the grid fragment.
 */
package com.alibaba.mobileim.kit.chat.replybar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.chat.widget.GridViewFragment;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.selectfriend.FriendSelectPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXFriendSelect;
import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXFriendSelectPluginKitFactory;
import com.alibaba.mobileim.xplugin.videochat.VideoChatPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatPluginKitFactory;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.taobao.htao.android.R;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频通话
 */
public class VideoChatPluginActionHandler implements YWReplyBarPluginItemHandler {
    private static final String TAG = "VideoChatPluginActionHa";
    private final ReplyBarItem replyBarItem; // 回复栏项目
    private final ChattingFragment fragment;
    private final UserContext userContext;
    /**
     * Supplies the current conversation, which is read again on each click rather than cached
     * here.
     */
    private NormalChattingDetailPresenter presenter;
    /**
     * Receives the friend-selection result, because the selector activity is started from this
     * fragment.
     */
    private GridViewFragment gridFragment;

    /**
     * Only stores its collaborators; nothing runs until execute is called for a tap.
     */
    public VideoChatPluginActionHandler(ReplyBarItem replyBarItem, ChattingFragment fragment,
                                        UserContext userContext, NormalChattingDetailPresenter presenter,
                                        GridViewFragment gridFragment) {
        this.replyBarItem = replyBarItem;
        this.fragment = fragment;
        this.userContext = userContext;
        this.presenter = presenter;
        this.gridFragment = gridFragment;
    }

    @Override
    public void execute() {
        // Only the first tap sees the flag as false. It stores true and refreshes the reply bar
        // grid so the item redraws with the flag set; later taps skip this block.
        if (!IMPrefsTools.getBooleanPrefs(fragment.getContext(), "VIDEOCHATITEMNEW", false)) {
            IMPrefsTools.setBooleanPrefs(fragment.getContext(), "VIDEOCHATITEMNEW", true);
            if (fragment != null) {
                fragment.getChattingReplyBar().notifyGridViewDataSetChanged();
            }
        }
        // Analytics sits inside a catch of Throwable, so a tracker failure is only logged and
        // never stops the call flow below.
        try {
            UTHitBuilders.UTCustomHitBuilder hitBuilder = new UTHitBuilders.UTCustomHitBuilder("StartVideoChat");
            UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
        } catch (Throwable e) {
            WxLog.e(TAG, "UT Throwable", e);
        }

        // The communication type picks one of three paths: no network, mobile network, or anything
        // else.
        WXType.WXCommuType commuType = HttpChannel.getInstance().getCommuType();
        if (commuType == WXType.WXCommuType.commu_null) {
            // 无网络时提示不能进行聊天
            WxAlertDialog.Builder builder = new WxAlertDialog.Builder(fragment.getContext());
            // The dialog cannot be cancelled by tapping outside it, and its only button just
            // dismisses it, so no call starts.
            builder.setMessage(fragment.getContext().getString(R.string.aliwx_not_chat_by_no_net))
                    .setCancelable(false).setPositiveButton(R.string.aliyw_common_confirm,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int i) {
                            di.cancel();
                        }
                    });
            builder.create().show();
        } else if (commuType == WXType.WXCommuType.commu_net || commuType == WXType.WXCommuType.commu_wap) {
            // 当前网络非WiFi，提示是否用当前网络继续
            WxAlertDialog.Builder builder = new WxAlertDialog.Builder(
                    fragment.getContext());
            // On the net or wap types the call starts only if the user picks yes; no just closes
            // the dialog.
            builder.setMessage(
                    fragment.getContext().getString(R.string.aliwx_confirm_by_not_wifi))
                    .setCancelable(false)
                    .setPositiveButton(
                            fragment.getContext()
                                    .getString(R.string.aliyw_common_yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface di, int i) {
                                    di.cancel();
                                    handVideoChatClick(replyBarItem);
                                }
                            })
                    .setNegativeButton(
                            fragment.getContext()
                                    .getString(R.string.aliyw_common_no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface di, int i) {
                                    di.cancel();
                                }
                            });
            builder.create().show();
        } else {
            // Any other communication type starts the call at once, with no prompt.
            handVideoChatClick(replyBarItem);
        }
    }

    /**
     * Routes by conversation type. P2P and SHOP start a call, Tribe opens member selection, and
     * every other type does nothing.
     */
    private void handVideoChatClick(ReplyBarItem replyBarItem) {
        YWConversation conversation = presenter.getConversation();
        // An empty default means a null item or missing custom data skips all JSON parsing below.
        String customData = "";
        if (replyBarItem != null) {
            customData = replyBarItem.getCustomData();
        }
        // Stays 0 when the data is empty, malformed, or lacks UserId, since optLong returns 0 for
        // a missing key. For example, {"UserId":42} yields 42.
        long requestedTargetId = 0;
        if (!TextUtils.isEmpty(customData)) {
            try {
                JSONObject jo = new JSONObject(customData);
                requestedTargetId = jo.optLong("UserId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (conversation.getConversationType() == YWConversationType.P2P
                || conversation.getConversationType() == YWConversationType.SHOP) {
            if (!TextUtils.isEmpty(customData)) {
                try {
                    JSONObject jo = new JSONObject(customData);
                    // optString gives an empty string for a missing key, so title and introduction
                    // are never null here.
                    String title = jo.optString("title");
                    String content = jo.optString("introduction");
                    // The conversation id is used as the call target id, which is then passed to
                    // the contact lookup and to the video activity.
                    startVideoChat(fragment.getContext(), presenter.getConversation(), userContext.getLongUserId(),
                            presenter.getConversation().getConversationId(), content, title, requestedTargetId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // Without custom data the call still starts, with an empty title and introduction
                // and a requested target of 0.
                startVideoChat(fragment.getContext(), presenter.getConversation(), userContext.getLongUserId(),
                        presenter.getConversation().getConversationId(), "", "", 0);
            }
        } else if (conversation.getConversationType() == YWConversationType.Tribe) {
            // If the selector plugin factory or its selector is absent, the tap silently does
            // nothing.
            IXFriendSelectPluginKitFactory pluginFactory = FriendSelectPluginKitFactoryMgr.getInstance()
                    .getPluginFactory();
            if (pluginFactory == null) {
                return;
            }
            IXFriendSelect createFriendSelector = pluginFactory.createFriendSelector();
            if (createFriendSelector == null) {
                return;
            }
            Intent i = createFriendSelector
                    .getSelectFriendsActivityIntent(fragment.getContext());
            // These extras configure the selector for multiple choice, capped at 10 people,
            // listing tribe members and hiding tribes themselves.
            i.putExtra("user_context", userContext);
            i.putExtra("action_param_flag", "actionGetSelectedFriends");
            i.putExtra("show_tribe", false);
            i.putExtra("needMultiChoose", true);
            i.putExtra("maxChooseNumberLimit", 10);
            i.putExtra("customTitle", fragment.getContext().getString(R.string.aliwx_select_people));
            i.putExtra("tribeMemberList", true);
            // The tribe id comes from the chatting fragment's arguments; Bundle.getLong returns 0
            // if "extraTribeId" is absent.
            Bundle arguments = fragment.getArguments();
            if (arguments != null) {
                i.putExtra("tribeId",
                        arguments.getLong("extraTribeId"));
            }
            // Started through gridFragment so that its onActivityResult receives the selection
            // under request code 32698.
            gridFragment.startActivityForResult(i, 32698);
        }
    }

    /**
     * Does nothing if no IM kit exists for uid or the kit has no contact service. Otherwise it
     * looks up the peer and launches the plugin's video chat activity.
     */
    private void startVideoChat(Context context, YWConversation conversation, String uid, String targetId, String introduction, String title, long requestedTargetId) {
        YWCustomMessageBody customMsgBody = new YWCustomMessageBody();
        JSONObject jsobj = new JSONObject();
        IYWContact contact = null;
        YWIMKit aliWangWangKit = (YWIMKit) YWAPI.getIMKitInstance(uid);
        if (aliWangWangKit != null) {
            IYWContactService contactService = aliWangWangKit.getContactService();
            if (contactService != null) {
                // The lookup uses the short form of targetId plus the kit's app key. The result
                // supplies the nickname and avatar extras below.
                contact = contactService.getContactProfileInfo(AccountUtils.getShortSnick(targetId),
                        aliWangWangKit.getIMCore().getAppKey());
                // Channel id joins the requested target and the current time in milliseconds. For
                // example, 42 gives "42_<millis>", and missing data gives "0_<millis>".
                String channelId = requestedTargetId + "_" + System.currentTimeMillis();

                IXVideoChatPluginKitFactory pluginFactory = VideoChatPluginKitFactoryMgr.getInstance()
                        .getPluginFactory();
                // Unlike the missing selector plugin, which returns quietly, a missing video
                // plugin throws IllegalStateException carrying the manager's hint text.
                if (pluginFactory == null) {
                    throw new IllegalStateException(VideoChatPluginKitFactoryMgr.getInstance()
                            .getPluginNotFoundHint());
                }
                Intent videoChatActivity = pluginFactory.createVideoChatKit().getVideoChatActivity(context);
                // The calling type and open type are fixed values passed unchanged to the plugin
                // activity.
                videoChatActivity.putExtra("EXTRA_CALLING_TYPE", 0x100);
                videoChatActivity.putExtra("EXTRA_CHANNEL_ID", channelId);
                videoChatActivity.putExtra("EXTRA_OPEN_TYPE", 2);
                videoChatActivity.putExtra("VideoChatNick", contact.getShowName());
                videoChatActivity.putExtra("VideoChatAvatarUrl", contact.getAvatarPath());
                videoChatActivity.putExtra("EXTRA_ACCOUNT", uid);
                videoChatActivity.putExtra("EXTRA_TARGET_ID", targetId);
                // The user context travels with the intent, as it does in the friend-selector
                // intent.
                videoChatActivity.putExtra("user_context", userContext);
                videoChatActivity.putExtra("EXTRA_INTRODUCTION", introduction);
                videoChatActivity.putExtra("EXTRA_TITLE", title);
                // Launched from the supplied context, which is the chatting fragment's context in
                // both callers above.
                context.startActivity(videoChatActivity);
            }
        }

    }
}
