/*
 * Adapts a chat screen's message list, user context, avatar parser and fragment to the ICore
 * interface, answering per-position layout questions and forwarding UI actions. Position-based
 * queries read the shared mMsgList: the entry at position+1 is the neighbour for padding and
 * system-message checks, and position-1 is the predecessor for head merging. Account and
 * conversation lookups go through the UserContext's IM core and the conversation service cached at
 * construction. Avatars load through IContactHeadParser, actions run via ActionUtils with results
 * forwarded, and UI calls go to IChattingFragment. The position methods index the list directly
 * without their own bounds checks, so isSafePosition is the guard callers have.
 */
package com.alibaba.mobileim.flexgrid.inflater.inter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.flexgrid.inflater.util.FlexCustomUtil;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.GrayRoundRectFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.gingko.model.message.dynamic.Template;
import com.alibaba.mobileim.gingko.plugin.action.ActionUtils;
import com.alibaba.mobileim.gingko.plugin.action.IActionCallback;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl;
import com.alibaba.mobileim.lib.model.message.AddDynamicMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.alibaba.mobileim.xplugin.flexgridinflater.listener.IChattingFragment;
import com.alibaba.mobileim.xplugin.flexgridinflater.listener.IContactHeadParser;
import com.alibaba.wxlib.util.IWxCallback;
import com.taobao.htao.android.R;

import java.util.List;
import java.util.Map;

public class CoreImp implements ICore {
    /**
     * Held by reference and never copied here, so positions refer to whatever the owner currently
     * keeps in the list; only isSafePosition tolerates a null list.
     */
    private List<YWMessage> mMsgList;
    private UserContext mUserContext;
    private YWConversationManager conversationManager;
    private IContactHeadParser contactHeadParser;
    private IChattingFragment chattingFragment;

    public CoreImp(UserContext mUserContext, List<YWMessage> mMsgList, IContactHeadParser contactHeadParser, IChattingFragment chattingFragment) {
        this.mUserContext = mUserContext;
        this.mMsgList = mMsgList;
        this.contactHeadParser = contactHeadParser;
        this.chattingFragment = chattingFragment;
        // The conversation service is fetched once, so mUserContext must already expose an IM core
        // at construction; isSelf and isMessageTimeVisible reuse this instance.
        conversationManager = mUserContext.getIMCore().getConversationService();
    }

    @Override
    public boolean isSafePosition(int position) {
        if (mMsgList == null) {
            return false;
        }
        return position < mMsgList.size();
    }

    @Override
    public String getLid() {
        // Same ID that callActions reads and passes to ActionUtils as the self ID.
        return mUserContext.getIMCore().getWxAccount().getWXContext().getID();
    }

    @Override
    public boolean showLeftName(Template template) {
        // The name shows when the author's main account ID differs from its own ID, when a contact
        // lookup (made only if they match) reports a seller, or when the conversation ID starts
        // with "tribe". cvsId must be non-null for startsWith.
        String userId = template.getAuthorUserId();
        String cvsId = template.getmCvsId();
        boolean result = !TextUtils.equals(AccountUtils.getMainAccouintId(userId), userId);
        if (!result) {
            IWxContact contact = (IWxContact) new YWContactManagerImpl().getWXIMContact(userId);
            if (contact != null && contact.isSeller()) {
                result = true;
            }
        }
        return result || cvsId.startsWith("tribe");
    }

    @Override
    public boolean needSetMergeHeadPadding(int position) {
        YWMessage msg = mMsgList.get(position);
        YWMessage lastmsg = position < mMsgList.size() - 1 ? mMsgList.get(position + 1) : null;
        boolean needMergeHead = true;
        if (lastmsg != null) {
            // Each of the three subtype checks only clears needMergeHead, so any one of them
            // disables padding.
            if (lastmsg.getSubType() == -1) {
                needMergeHead = false;
            }else{
                if (lastmsg.getSubType() == -3) {
                    needMergeHead = false;
                }
                if (lastmsg.getSubType() == 65360) {
                    needMergeHead = false;
                }
            }
        }
        return lastmsg != null
                && TextUtils.isEmpty(((Message)lastmsg).getMessageTimeVisable())
                && lastmsg.getAuthorId().equals(msg.getAuthorId())
                && needMergeHead;
    }

    @Override
    public boolean isSysMsg(int position) {
        YWMessage msg = mMsgList.get(position);
        YWMessage lastmsg = position < mMsgList.size() - 1 ? mMsgList
                .get(position + 1) : null;
        if(lastmsg != null){
            boolean b1 = lastmsg.getSubType() == -1
                    || lastmsg.getSubType() == -3
                    || lastmsg.getSubType() == 65360;
            boolean b2 = msg.getSubType() == -1
                    || msg.getSubType() == -3
                    || msg.getSubType() == 65360;
            return b1 || b2;
        }
        return false;
    }

    @Override
    public boolean isSelf(int position) {
        YWMessage msg = mMsgList.get(position);
        if(msg == null){
            return false;
        }
        YWConversation conversation = conversationManager.getConversationByConversationId(msg.getConversationId());
        return needShowMsgOnRight(conversation, msg, mUserContext.getLongUserId());
    }

    @Override
    public boolean isMessageTimeVisible(String cvsId) {
        YWConversation conversation = conversationManager.getConversationByConversationId(cvsId);
        // An unknown conversation ID gives false rather than a default of true.
        return conversation != null && conversation.isMessageTimeVisible();
    }

    @Override
    public String getMessageTimeVisable(int position) {
        // Every element is cast to Message, so the list must hold Message instances here.
        return ((Message) mMsgList.get(position)).getMessageTimeVisable();
    }

    @Override
    public Object getTagMessage(int position) {
        return null;
    }

    @Override
    public String getSenderName(String authorId) {
        // The nickname is resolved relative to the current user's long ID.
        return YWDnickUtil.getDnickIfCan(mUserContext.getLongUserId(), authorId);
    }

    @Override
    public int getAppId() {
        return IMChannel.sAppId;
    }

    @Override
    public boolean isTBAppid() {
        return IMChannel.sAppId == 3;
    }

    @Override
    public int getSendState(int position) {
        YWMessage msg = mMsgList.get(position);
        if (msg.getHasSend() == YWMessageType.SendState.init) {
            return 0;
        } else if (msg.getHasSend() == YWMessageType.SendState.sending) {
            return 1;
        }else if(msg.getHasSend() == YWMessageType.SendState.failed){
            return 2;
        }else{
            return 3;
        }
    }

    @Override
    public void logError(String tag, String message) {
        WxLog.d(tag, message);
    }

    @Override
    public void callActions(Context activity, List<String> actions, final IActionCallback callback) {
        // The self ID is read at call time, and the wrapper forwards each outcome only when
        // callback is non-null, so callers may pass null.
        String selfLid = mUserContext.getIMCore().getWxAccount().getWXContext().getID();
        ActionUtils.callActions(activity, actions, selfLid, new IActionCallback() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onSuccessResultIntent(int resultCode, Intent resultData) {
                if (callback != null) {
                    callback.onSuccessResultIntent(resultCode, resultData);
                }
            }

            @Override
            public void onError(int errCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(errCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void inflateHead(Template template, final WXNetworkImageView imageview) {
        // The parser's result is accepted only as exactly two values with a String URL first; any
        // other shape is routed to onError, which shows the default head.
        contactHeadParser.parse(template.getmCvsId(), template.getAuthorUserId(), template.getAuthorAppkey(), new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (result != null && result.length == 2 && result[0] != null && result[0] instanceof String) {
                    String avatarUrl = (String) result[0];
                    // empty is negated before being handed to safeSetGayAndRoundFeature, while
                    // onError always passes true for that argument.
                    boolean empty = (Boolean) result[1];
                    // Default and error resources are set before the URL is applied, so the view
                    // has the default head to show if loading fails.
                    imageview.setDefaultImageResId(R.drawable.aliwx_head_default);
                    imageview.setIMErrorImageResId(R.drawable.aliwx_head_default);
                    IMImageViewConfig imageViewConfig = new IMImageViewConfig(avatarUrl);
                    GrayRoundRectFeature.safeSetGayAndRoundFeature(imageview, !empty, contactHeadParser.isNeedRoundRectHead(), contactHeadParser.getRoundRectRadius());
                    imageview.setImageUrl(imageViewConfig);
                }else{
                    onError(-1, "");
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                GrayRoundRectFeature.safeSetGayAndRoundFeature(imageview, true, contactHeadParser.isNeedRoundRectHead(), contactHeadParser.getRoundRectRadius());
                imageview.setImageResource(R.drawable.aliwx_head_default);
                imageview.setImageViewUrl("");
            }

            @Override
            public void onProgress(int i) {

            }
        });
    }

    @Override
    public void hidKeyBoard() {
        chattingFragment.hidKeyBoard();
    }

    @Override
    public boolean clickTemplateContent(String content, boolean flag, View view, IWxCallback callback) {
        return chattingFragment.clickTemplateContent(content, flag, view, callback);
    }

    @Override
    public void bindActionParser() {
        chattingFragment.bindActionParser();
    }

    @Override
    public void showToast(int tipTxtId, Context context) {
        chattingFragment.showToast(tipTxtId, context);
    }

    @Override
    public void handleHongbaoClick(String content, String busiId, String bizType, int from, int openStatus, String residualStr) {
        chattingFragment.handleHongbaoClick(content, busiId, bizType, from, openStatus, residualStr);
    }

    @Override
    public boolean needMergeHead(int position) {
        // Starts from the global setting; any later rule can only turn merging off, and only the
        // predecessor check can return true.
        boolean needMergeMsgHead = YWAPI.getYWSDKGlobalConfig().enableMergeMsgHead();//是否合并头像，由全局配置决定
        YWMessage msg = mMsgList.get(position);
        YWMessage lastmsg = position < mMsgList.size() - 1 ? mMsgList
                .get(position + 1) : null;
        if(lastmsg != null){
            // This subtype rule applies only when a following entry exists, so the last entry
            // skips it.
            if (msg.getSubType() == -1
                    || msg.getSubType() == -3
                    || msg.getSubType() == 65360) {// 特殊类型消息不参与合并
                needMergeMsgHead = false;
            }
        }

        if((msg instanceof AddDynamicMessage)){ //center、fullscreen布局不合并头像
            // For both message kinds, a "center" or "fullscreen" layout disables merging;
            // mTemplate must be non-null here.
            if (TextUtils.equals("center", ((AddDynamicMessage) msg).mTemplate.getLayout())) {
                needMergeMsgHead = false;
            }
            if(TextUtils.equals("fullscreen", ((AddDynamicMessage) msg).mTemplate.getLayout())){
                needMergeMsgHead = false;
            }
        }

        if((msg instanceof TemplateMessage)){//center、fullscreen动态消息不合并头像
            if (TextUtils.equals("center", ((TemplateMessage) msg).getLayout())) {
                needMergeMsgHead = false;
            }
            if(TextUtils.equals("fullscreen", ((TemplateMessage) msg).getLayout())){
                needMergeMsgHead = false;
            }
        }

        if (!needMergeMsgHead) {
            return false;
        }

        YWMessage lastmsg2 = position > 0 ? mMsgList.get(position - 1) : null;
        // A null element before this position means the head must be shown.
        if (lastmsg2 == null && position > 0) { // 之前的消息为空时，此消息显示头像
            return false;
        }

        // Merging requires a non-special predecessor, no visible time on the current message and
        // the same author. Example: at position 0 lastmsg2 is null, so this block is skipped and
        // the result is false.
        if (lastmsg2 != null
                && lastmsg2.getSubType() != -1 //特殊类型消息不参与合并
                && lastmsg2.getSubType() != -3
                && lastmsg2.getSubType() != 65360) {
            // 以下为合并头像的操作
            if (TextUtils.isEmpty(((Message)msg).getMessageTimeVisable()) //消息中没有时间
                    && lastmsg2.getAuthorId().equals(msg.getAuthorId())) { //上一条消息跟当前消息是同一个用户发送
                return true;
            }
            return false;
        }

        return false;
    }

    @Override
    public boolean showCurMsgTimeString(int position) {
        // A null entry yields false before the position check.
        YWMessage msg = mMsgList.get(position);
        if(msg == null){
            return false;
        }
        //position大于0的消息不显示时间
        if(position > 0){
            return false;
        }
        YWMessage lastmsg2 = position > 0 ? mMsgList.get(position - 1) : null;
        return TextUtils.isEmpty(((Message)msg).getMessageTimeVisable()) //消息中没有时间
                && lastmsg2 != null
                && lastmsg2.getAuthorId().equals(msg.getAuthorId());//上一条消息跟当前消息是同一个用户发送
    }

    @Override
    public String getExtraUtPageName() {
        // The fragment's string wins; if it is null the activity's page name is used, and with no
        // activity the fixed "Chat" is returned. An empty string from the fragment is kept as is,
        // since only null triggers the fallbacks.
        String extraUtPageName = chattingFragment.getString("extraUtPageName");
        if (extraUtPageName == null && chattingFragment.getActivity() != null) {
            extraUtPageName = FlexCustomUtil.getActivityPageName(chattingFragment.getActivity());
        } else if (extraUtPageName == null && chattingFragment.getActivity() == null) {
            //要求最差情况下一定要传一个pagename
            extraUtPageName = "Chat";
        }
        return extraUtPageName;
    }



    /**
     * Both IDs are converted with tbIdToHupanId when AccountUtils recognizes them, then compared
     * exactly. For P2P and SHOP conversations, differing IDs are retried by main account ID, so a
     * message from another sub-account of the user's own main account also shows on the right. A
     * null conversation and other conversation types use only the exact match.
     */
    public static boolean needShowMsgOnRight(YWConversation yWConversation, YWMessage yWMessage, String selfUserId) {
        String authorsId = yWMessage.getAuthorId();
        if(AccountUtils.isCnTaobaoUserId(yWMessage.getAuthorId())){
            authorsId = AccountUtils.tbIdToHupanId(yWMessage.getAuthorId());
        }
        String selfUserId2 = selfUserId;
        if(AccountUtils.isCnTaobaoUserId(selfUserId)){
            selfUserId2 = AccountUtils.tbIdToHupanId(selfUserId);
        }
        boolean bKnightXX = TextUtils.equals(authorsId, selfUserId2);
        if(yWConversation == null){
            return bKnightXX;
        }
        if (yWConversation.getConversationType() == YWConversationType.P2P || yWConversation.getConversationType() == YWConversationType.SHOP) {
            // The main-account retry runs only when getMainAccouintId of selfUserId2 differs from
            // its result for an empty string.
            if(!bKnightXX && !TextUtils.equals(AccountUtils.getMainAccouintId(""), AccountUtils.getMainAccouintId(selfUserId2))){
                return TextUtils.equals(AccountUtils.getMainAccouintId(authorsId), AccountUtils.getMainAccouintId(selfUserId2));
            }
            return bKnightXX;
        }
        return bKnightXX;
    }
}
