/*
 * Chooses, builds and binds row views for dynamic card messages in a chat list, and fetches each
 * card's template content from the server when it is needed. A row is rendered either by a
 * flex-grid inflater taken from a plugin factory or by an H5 inflater. tryReplaceTemplate swaps a
 * recycled view for a new one when a message is flagged for a UI update, and the handle methods
 * then bind the message into that view. Fetches go through getCardContext and
 * ReqDynamicMessageCallback, which move the message's numeric status between idle, pending and
 * applied values and refresh the adapter on the main thread. The same object is handed to the
 * flex-grid plugin as its chat-fragment and avatar bridge.
 */
package com.alibaba.mobileim.kit.dynamiccard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.config.ConfigUtils;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.extra.action.h5;
import com.alibaba.mobileim.extra.action.p2pconversation;
import com.alibaba.mobileim.extra.xblink.webview.XBHybridWebView;
import com.alibaba.mobileim.fundamental.widget.ImageSwitcher;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.plugin.action.ActionRuleManager;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.kit.template.SenderInfoViewHolder;
import com.alibaba.mobileim.kit.template.SubMsgViewManager;
import com.alibaba.mobileim.lib.model.message.AddDynamicMessage;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.flexgridinflater.FlexGridInflaterPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.flexgridinflater.interfacex.IXFlexGridInflater;
import com.alibaba.mobileim.xplugin.flexgridinflater.interfacex.IXFlexGridInflaterFactory;
import com.alibaba.mobileim.xplugin.flexgridinflater.interfacex.IXFlexGridViewHolder;
import com.alibaba.mobileim.xplugin.flexgridinflater.listener.IChattingFragment;
import com.alibaba.mobileim.xplugin.flexgridinflater.listener.IContactHeadParser;
import com.alibaba.mobileim.xplugin.hongbao.HongbaoPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.hongbao.interfacex.IXHongbaoPresenter;
import com.alibaba.mobileim.xplugin.hongbao.interfacex.IXHongbaoPresenterFactory;
import com.alibaba.wxlib.util.IWxCallback;
import com.taobao.htao.android.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态卡片的view管理
 */

public class DynamicCardViewManager extends SubMsgViewManager implements
        IChattingFragment, IContactHeadParser{

    public static final String TAG = "DynamicCardViewManager";
    private View.OnLongClickListener mContentLongClickListener;
    private View.OnClickListener mHeadClickListener;
    private View.OnClickListener mOnResendMsgClickListener;
    private View.OnClickListener contentClickListener;
    /**
     * Flex-grid inflater made by the plugin factory. It stays null when
     * FlexGridInflaterPluginKitFactoryMgr has no factory. Each request callback captures the
     * instance current at request time.
     */
    private IXFlexGridInflater inflater;
    private ChattingFragment mFragment;
    private NormalChattingDetailPresenter presenter;
    private String selfId;
    private H5ViewInflater h5ViewInflater;
    /**
     * Bound to the main looper so reply handling and the delayed scroll run on the UI thread,
     * whatever thread delivers the socket callback.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private AsyncBaseAdapter adapter;
    private ListView listView;
    /**
     * Set by a successful fetch when the updated card is the last message and the list shows its
     * end. The next flex-grid or H5 bind clears it and posts one scroll.
     */
    private boolean isLastParsed = false;
    //红包预处理器
    private IXHongbaoPresenter hongbaoPresenter;
    /**
     * Avatar resolver used by parse and by the round-head settings. The handle methods receive a
     * separate argument of the same type.
     */
    private ContactHeadParser contactHeadParser;
    private YWConversation mConversation;
    /**
     * Public holder for the views of an H5 card row. Each holder creates its own
     * SenderInfoViewHolder, so that field starts non-null.
     */
    public static class H5ViewHolder {
        public XBHybridWebView content;
        public WXNetworkImageView leftHead;
        public WXNetworkImageView rightHead;
        public TextView leftName;
        public TextView leftFrom;
        public TextView rightFrom;
        public TextView time;
        public TextView unReadCount;
        public LinearLayout unReadLayout;
        public View progress;
        public CheckBox mSelectBox;
        public View sendStatus;
        public View contentLayout;
        public TextView tips;
        public View sendStateProgress;
        public View msgItemRootLayout;
        public SenderInfoViewHolder senderInfoViewHolder = new SenderInfoViewHolder();
    }

    /**
     * Builds both inflaters over the same message list and listeners, so either one can render a
     * row. presenter must be non-null, because its conversation id goes to the flex-grid inflater.
     * This object is passed twice, as the IChattingFragment and as the IContactHeadParser that the
     * plugin calls back into.
     */
    public DynamicCardViewManager(UserContext userContext, ChattingFragment chattingFragment, Context ctx,
                                  List<YWMessage> msgList,
                                  View.OnLongClickListener mContentLongClickListener,
                                  View.OnClickListener mHeadClickListener,
                                  View.OnClickListener mOnResendMsgClickListener,
                                  View.OnClickListener contentClickListener,
                                  NormalChattingDetailPresenter presenter,
                                  AsyncBaseAdapter baseAdapter,
                                  ListView listView,
                                  ContactHeadParser contactHeadParser,
                                  YWConversation conversation,
                                  ChattingDetailAdapter chattingDetailAdapter
                                  ) {
        super(userContext, ctx, msgList);
        this.mFragment = chattingFragment;
        this.mContentLongClickListener = mContentLongClickListener;
        this.mHeadClickListener = mHeadClickListener;
        this.contentClickListener = contentClickListener;
        this.mOnResendMsgClickListener = mOnResendMsgClickListener;
        selfId = userContext.getShortUserId();
        this.presenter = presenter;
        this.mConversation=conversation;
        IXFlexGridInflaterFactory pluginFactory = FlexGridInflaterPluginKitFactoryMgr.getInstance().getPluginFactory();
        if (pluginFactory != null) {
            inflater = pluginFactory.createFlexGridInflater(
                    mUserContext,
                    this,
                    this,
                    mContext,
                    mMsgList,
                    this.mContentLongClickListener, this.mHeadClickListener,
                    this.mOnResendMsgClickListener,contentClickListener, presenter.getConversation().getConversationId());
        }
        h5ViewInflater = new H5ViewInflater(mUserContext, mFragment, mContext,
                mMsgList, this.mContentLongClickListener,
                this.mHeadClickListener, this.mOnResendMsgClickListener,contentClickListener,
                conversation, chattingDetailAdapter);

        this.adapter = baseAdapter;
        this.listView = listView;
        this.contactHeadParser = contactHeadParser;
        // The red-packet presenter is optional. Any Throwable while looking it up or creating it,
        // including a missing plugin class, is logged and leaves hongbaoPresenter null.
        // handleHongbaoClick and onBackPressed both check for that.
        try {
            IXHongbaoPresenterFactory hongbaoFactory = HongbaoPluginKitFactoryMgr.getInstance().getPluginFactory();
            if (hongbaoFactory != null) {
                hongbaoPresenter = hongbaoFactory.createHongbaoPresenter();
            }
        } catch (Throwable throwable) {
            WxLog.e(TAG, "no hongbao mediator");
        }
    }

    /**
     * Returns the view the list should use at position, building a new one when the recycled view
     * no longer fits. A view with no tag is returned untouched. Otherwise the message is cast to
     * AddDynamicMessage, so only dynamic card rows may be passed. A replacement can be null if the
     * content is empty or H5 cards are disabled.
     */
    public View tryReplaceTemplate(View originalView, int position) {
        Object tag = originalView.getTag();
        if (tag == null) {
            return originalView;
        }
        // Holder type 0 is the same type number that createEmptyDynamicCardView requests with
        // createConvertView(0). Such a view is always replaced by a full flex-grid view of type 1.
        if (tag instanceof IXFlexGridViewHolder
                && ((IXFlexGridViewHolder) tag).getHolderType() == 0) {
            return createFlexGridDynamicCardView(position);
        }

        AddDynamicMessage message = (AddDynamicMessage) mMsgList.get(position);
        // Both create methods clear needUpdateUI, so a view is rebuilt once per update rather than
        // on every bind. Template ids 20001 and 20002 go to the H5 inflater; a null template and
        // every other id go to flex grid. Example: tmpid 20002 stores the H5 view in originalView,
        // which the final return hands back.
        if (message.needUpdateUI) {
            if (message.mTemplate == null) {
                return createFlexGridDynamicCardView(position);
            } else if (message.mTemplate.getTmpid() == 20002
                    || message.mTemplate.getTmpid() == 20001) {
                originalView = createH5DynamicCardView(position);
            } else {
                return createFlexGridDynamicCardView(position);
            }
        }
        return originalView;
    }

    /**
     * Builds the placeholder row used before a card's full template is applied. It returns null
     * for status 3, which is the status a successful fetch sets, and for a missing or non-dynamic
     * message. Otherwise it asks the flex-grid inflater for view type 0.
     */
    public View createEmptyDynamicCardView(int position) {
        YWMessage message = mMsgList.get(position);
        if (message != null && message instanceof AddDynamicMessage) {
            AddDynamicMessage addDynamicMessage = (AddDynamicMessage) message;
            if (addDynamicMessage.getStatus() == 3) {
                WxLog.i(TAG, "createEmptyDynamicCardView 渲染默认模板错误,status=" + addDynamicMessage.getStatus());
                return null;
            }
            WxLog.i(TAG, "createEmptyDynamicCardView 渲染默认模板,status=" + addDynamicMessage.getStatus());
            return inflater.createConvertView(0);
        }
        WxLog.i(TAG, "createEmptyDynamicCardView 渲染默认模板错误,message is null");
        return null;
    }

    /**
     * Re-inflates mTemplate from the current templateContent on every bind, then passes the
     * highlight state and a retry listener to the inflater. The listener sets
     * loadTemplateFromNetSuccess, refreshes the list and requests content. It always returns true,
     * and the message at index must be an AddDynamicMessage.
     */
    public boolean handleEmptyDynamicCardView(View convertView, int index,
                                              ContactHeadParser contactHeadParser,
                                              boolean hideAvatar, List<YWMessage> mHighLightOrderMsg) {
        final AddDynamicMessage addDynamicMessage = (AddDynamicMessage) mMsgList.get(index);
        addDynamicMessage.mTemplate = inflater.inflate(addDynamicMessage.templateContent, addDynamicMessage);
        boolean highLightMsg = mHighLightOrderMsg.contains(addDynamicMessage);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDynamicMessage.loadTemplateFromNetSuccess = true;
                adapter.notifyDataSetChangedWithAsyncLoad();
                getCardContext(addDynamicMessage);
            }
        };
        WxLog.i(TAG, "handleEmptyDynamicCardView 渲染默认模板,status=" + addDynamicMessage.getStatus());
        inflater.handleView(convertView, addDynamicMessage.mTemplate, index, this,
                hideAvatar, highLightMsg, addDynamicMessage.loadTemplateFromNetSuccess, listener);
        // Only statuses 0 and 1 start a fetch during a bind. Status 2 and 4 mark a pending
        // request, which getCardContext also rejects, and 3 marks applied content.
        if (addDynamicMessage.loadTemplateFromNetSuccess && (addDynamicMessage.getStatus() == 0
                || addDynamicMessage.getStatus() == 1)) {
            getCardContext(addDynamicMessage);
        }
        return true;
    }

    /**
     * Returns null when the per-user config disables H5 cards, when the message is not a dynamic
     * card, or when its template content is empty. Otherwise it may start a fetch under the same
     * status rule. It clears needUpdateUI so tryReplaceTemplate keeps this view until another
     * update is flagged.
     */
    public View createH5DynamicCardView(int position) {
        if (ConfigUtils.disableDynamicH5CardMessage(mUserContext.getLongUserId())) {
            return null;
        }
        YWMessage message = mMsgList.get(position);
        if (message != null && message instanceof AddDynamicMessage) {
            AddDynamicMessage addDynamicMessage = (AddDynamicMessage) message;
            if (TextUtils.isEmpty(addDynamicMessage.getTemplateContent())) {
                WxLog.i(TAG, "createH5DynamicCardView 渲染错误,message empty content,status=" + addDynamicMessage.getStatus());
                return null;
            }
            WxLog.i(TAG, "createH5DynamicCardView 渲染模板,status=" + addDynamicMessage.getStatus());
            if (addDynamicMessage.loadTemplateFromNetSuccess && (addDynamicMessage.getStatus() == 0
                    || addDynamicMessage.getStatus() == 1)) {
                getCardContext(addDynamicMessage);
            }
            addDynamicMessage.setNeedUpdateUI(false);
            return h5ViewInflater.createTemplateConvertView(position,null);
        }
        WxLog.i(TAG, "createH5DynamicCardView 渲染错误,message is null");
        return null;
    }

    /**
     * Returns false, leaving the view unbound, when H5 cards are disabled or convertView is null.
     * It also returns false for a non-dynamic message, empty content or a null mTemplate.
     * lastVisibleItem is passed unchanged to the H5 inflater.
     */
    public boolean handleH5DynamicCardView(final View convertView, final int index,
                                           ContactHeadParser contactHeadParser,
                                           boolean hideAvatar,
                                           List<YWMessage> mHighLightOrderMsg,
                                           final int lastVisibleItem) {
        if (ConfigUtils.disableDynamicH5CardMessage(mUserContext.getLongUserId())) {
            return false;
        }
        if (convertView == null) {
            return false;
        }
        YWMessage message = mMsgList.get(index);
        if (message != null && message instanceof AddDynamicMessage) {
            AddDynamicMessage addDynamicMessage = (AddDynamicMessage) message;
            if (TextUtils.isEmpty(addDynamicMessage.getTemplateContent()) || addDynamicMessage.mTemplate == null) {
                WxLog.i(TAG, "handleH5DynamicCardView 渲染错误,message empty content,status=" + addDynamicMessage.getStatus());
                return false;
            }
            WxLog.i(TAG, "handleH5DynamicCardView 渲染模板,status=" + addDynamicMessage.getStatus());
            h5ViewInflater.handleView(convertView, index, contactHeadParser, hideAvatar,
                    mHighLightOrderMsg,lastVisibleItem);
            // Clearing the flag before posting means only one bind per successful fetch schedules
            // the scroll, whichever handle method runs first.
            if (isLastParsed) {
                isLastParsed = false;
                //scroll listView to last
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.scollListToPosition();
                    }
                }, 250);
            }
            return true;
        }
        WxLog.i(TAG, "handleH5DynamicCardView 渲染错误,message is null");
        return false;
    }
    /**
     * Builds a full flex-grid view of type 1, or null for a missing or non-dynamic message or
     * empty template content. Like the H5 path, it may start a fetch and it clears needUpdateUI.
     */
    public View createFlexGridDynamicCardView(int position) {
        YWMessage message = mMsgList.get(position);
        if (message != null && message instanceof AddDynamicMessage) {
            AddDynamicMessage addDynamicMessage = (AddDynamicMessage) message;
            if (TextUtils.isEmpty(addDynamicMessage.getTemplateContent())) {
                WxLog.i(TAG, "createFlexGridDynamicCardView 渲染错误,message empty content,status=" + addDynamicMessage.getStatus());
                return null;
            }
            WxLog.i(TAG, "createFlexGridDynamicCardView 渲染模板,status=" + addDynamicMessage.getStatus());
            if (addDynamicMessage.loadTemplateFromNetSuccess && (addDynamicMessage.getStatus() == 0
                    || addDynamicMessage.getStatus() == 1)) {
                getCardContext(addDynamicMessage);
            }
            addDynamicMessage.setNeedUpdateUI(false);
            return inflater.createConvertView(1);
        }
        WxLog.i(TAG, "createFlexGridDynamicCardView 渲染错误,message is null");
        return null;
    }

    /**
     * Unlike the placeholder path, this binding reuses the existing mTemplate instead of inflating
     * it again. It never starts a fetch on bind; requests come only from its click listener.
     */
    public boolean handleFlexGridDynamicCardView(View convertView, int index,
                                                 ContactHeadParser contactHeadParser,
                                                 boolean hideAvatar,
                                                 List<YWMessage> mHighLightOrderMsg) {
        if (convertView == null) {
            return false;
        }
        YWMessage message = mMsgList.get(index);
        if (message != null && message instanceof AddDynamicMessage) {
            final AddDynamicMessage addDynamicMessage = (AddDynamicMessage) message;
            if (TextUtils.isEmpty(addDynamicMessage.getTemplateContent()) || addDynamicMessage.mTemplate == null) {
                WxLog.i(TAG, "handleFlexGridDynamicCardView 渲染错误,message empty content,status=" + addDynamicMessage.getStatus());
                return false;
            }
            WxLog.i(TAG, "handleFlexGridDynamicCardView 渲染模板,status=" + addDynamicMessage.getStatus());
            boolean highLightMsg = mHighLightOrderMsg.contains(addDynamicMessage);
            // The flag is set before the refresh, so rows rebound by that refresh already see it.
            // A click while a request is pending is ignored by getCardContext.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addDynamicMessage.loadTemplateFromNetSuccess = true;
                    adapter.notifyDataSetChangedWithAsyncLoad();
                    getCardContext(addDynamicMessage);
                }
            };
            inflater.handleView(convertView, addDynamicMessage.mTemplate, index, this,
                    hideAvatar, highLightMsg, addDynamicMessage.loadTemplateFromNetSuccess, listener);
            if (isLastParsed) {
                isLastParsed = false;
                //scroll listView to last
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.scollListToPosition();
                    }
                }, 250);
            }
            return true;
        }
        WxLog.i(TAG, "handleFlexGridDynamicCardView 渲染错误,message is null");
        return false;
    }

    /**
     * The pending status records which idle value to return to: 0 becomes 4 and any other value
     * becomes 2. On failure the callback maps 4 back to 0 and anything else to 1. Example: status
     * 1 goes to 2, and after a failed request it is back at 1. A clicked card at status 3 also
     * goes to 2 and falls back to 1.
     */
    private void getCardContext(final AddDynamicMessage addDynamicMessage) {
        // a request is already in flight
        if (addDynamicMessage.getStatus() == 4
                || addDynamicMessage.getStatus() == 2) {
            return;
        }
        if (addDynamicMessage.getStatus() == 0) {
            addDynamicMessage.setStatus(4);
        } else {
            addDynamicMessage.setStatus(2);
        }
        WxLog.i(TAG,"开始请求模板msg id="+addDynamicMessage.getMsgId()+",bizUuid="+addDynamicMessage.getBizUuid()+",bizType="+addDynamicMessage.getBizType());
        // The request carries the message's biz type and biz uuid. The callback keeps the message
        // and the inflater captured at this point.
        SocketChannel.getInstance().reqDynamicCardContent(
                mUserContext.getIMCore().getWxAccount().getWXContext(),
                addDynamicMessage.getBizType(), addDynamicMessage.getBizUuid(), 10,
                new ReqDynamicMessageCallback(addDynamicMessage,inflater));
    }

    /**
     * Handles the server reply for one card. onSuccess only parses, and every status or adapter
     * change runs in a Runnable posted to uiHandler.
     */
    private class ReqDynamicMessageCallback implements com.alibaba.mobileim.channel.event.IWxCallback {

        AddDynamicMessage addDynamicMessage;
        IXFlexGridInflater inflater;
        public ReqDynamicMessageCallback(AddDynamicMessage addDynamicMessage,IXFlexGridInflater inflater){
            this.addDynamicMessage=addDynamicMessage;
            this.inflater=inflater;
        }

        @Override
        public void onSuccess(Object... result) {
            // The reply must be a CascRspSiteApp whose data is a JSON object, for example
            // {"retCode":0,"errMsg":"","content":"..."}.
            if (result != null && result[0] instanceof CascRspSiteApp) {
                CascRspSiteApp resp = (CascRspSiteApp) result[0];
                try {
                    JSONObject object = new JSONObject(resp.getRspData());
                    WxLog.i(TAG, "object=" + object);
                    if (!object.has("retCode")) {
                        return;
                    }
                    int retCode = object.getInt("retCode");
                    // errMsg is read before retCode is checked, and both it and content use
                    // getString. A reply missing either key therefore throws JSONException, which
                    // is reported as error code 0 with the exception text.
                    String errMsg = object.getString("errMsg");
                    if (retCode != 0) {
                        onError(retCode, errMsg);
                    } else {
                        success(object.getString("content"));
                    }
                } catch (JSONException e) {
                    onError(0, e.toString());
                }
            } else {
                onError(0, "result is null");
            }
        }


        /**
         * Reverts the card 600 ms later on the main thread and refreshes the list. Because
         * loadTemplateFromNetSuccess is cleared, the bind paths do not refetch by themselves; the
         * next request comes from a retry listener, which sets the flag again.
         */
        @Override
        public void onError(final int code, final String info) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addDynamicMessage.loadTemplateFromNetSuccess = false;
                    WxLog.i(TAG, "ReqDynamicMessageCallback fail,code=" + code + ",info=" + info);
                    if (addDynamicMessage.getStatus() == 4) {
                        addDynamicMessage.setStatus(0);
                    }else{
                        addDynamicMessage.setStatus(1);
                    }
                    adapter.notifyDataSetChangedWithAsyncLoad();
                }
            }, 600);
        }

        @Override
        public void onProgress(int progress) {

        }

        /**
         * Empty content only reverts the status (4 to 0, anything else to 1). Unlike onError, it
         * keeps loadTemplateFromNetSuccess set and does not refresh the list.
         */
        private void success(final String content) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    addDynamicMessage.loadTemplateFromNetSuccess=true;
                    if (TextUtils.isEmpty(content)) {
                        WxLog.i(TAG, "ReqDynamicMessageCallback succes but content is empty");
                        if (addDynamicMessage.getStatus() == 4) {
                            addDynamicMessage.setStatus(0);
                        } else {
                            addDynamicMessage.setStatus(1);
                        }
                    } else {
                        // Non-empty content replaces the template text and is inflated with the
                        // captured inflater. The card is then set to status 3 and passed to
                        // updateTemplate with the user's long id before the list refreshes.
                        addDynamicMessage.setTemplateContent(content);
                        addDynamicMessage.mTemplate = inflater.inflate(addDynamicMessage.templateContent, addDynamicMessage);
                        addDynamicMessage.setStatus(3);
                        addDynamicMessage.updateTemplate(mContext,mUserContext.getLongUserId());
                        adapter.notifyDataSetChangedWithAsyncLoad();
                        // Example: with 20 messages and an adapter count of 20, the card at index
                        // 19 sets the flag only if getLastVisiblePosition returns 20.
                        if(mMsgList.size() - 1 == mMsgList.indexOf(addDynamicMessage)
                                && listView.getLastVisiblePosition() == adapter.getCount()){
                            isLastParsed = true;
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing when no fragment was given.
     */
    @Override
    public void hidKeyBoard() {
        if (mFragment == null) {
            return;
        }
        if (mFragment instanceof ChattingFragment) {
            mFragment.hidKeyBoard();
        }
    }

    /**
     * Returns the fragment's wrapped activity; handleHongbaoClick passes the same activity to the
     * red-packet presenter.
     */
    @Override
    public Activity getActivity() {
        return mFragment.getActivityWrapper();
    }

    /**
     * Ignores key and returns the fragment argument stored under "extraUtPageName"; the fragment's
     * arguments must be non-null.
     */
    @Override
    public String getString(String key) {
        return mFragment.getArguments().getString("extraUtPageName");
    }

    @Override
    public ViewGroup getView() {
        if(mFragment == null){
            return null;
        }
        return (ViewGroup)mFragment.getView();
    }

    /**
     * Forwards a template click to the chat fragment and returns the fragment's answer. The plugin
     * callback receives result[0] only when the fragment reports exactly one String. Errors and
     * progress are dropped.
     */
    @Override
    public boolean clickTemplateContent(final String content, final boolean isSplit, final View parentView, final IWxCallback callback) {
        return mFragment.clickTemplateContent(mFragment, content, isSplit, parentView, new com.alibaba.mobileim.channel.event.IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
                if (result == null || result.length != 1 || !(result[0] instanceof String)) {
                    return;
                }
                if (null != callback) {
                    callback.onSuccess(result[0]);
                }
            }

            @Override
            public void onError(int code, String info) {

            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Registers the h5 and p2pconversation action parsers for every app id except 2 and 3. The
     * containsAction checks keep any parser already bound under those names, so repeated calls do
     * not replace it.
     */
    @Override
    public void bindActionParser() {
        if (IMChannel.getAppId() != 2
                && IMChannel.getAppId() != 3) {
            // 绑定 h5 和 p2pconversation 的 action 解析器
            if (!ActionRuleManager.getInstance().containsAction("h5")) {
                ActionRuleManager.getInstance().bindActionParser("h5",
                        new h5());
            }
            if (!ActionRuleManager.getInstance().containsAction("p2pconversation")) {
                ActionRuleManager.getInstance().bindActionParser("p2pconversation",
                        new p2pconversation(mUserContext));
            }
        }
    }

    /**
     * Shows the fixed click-not-supported string through the application context; resId and
     * context are not used.
     */
    @Override
    public void showToast(int resId, Context context) {
        IMNotificationUtils.getInstance().showToast(R.string.aliyw_chat_click_not_support, IMChannel.getApplication());
    }

    /**
     * Opens the red-packet flow in the fragment's root view, using its activity and user context;
     * without a presenter the click does nothing.
     */
    @Override
    public void handleHongbaoClick(String bizId, String msgId, String targetAId, int
            status, int type, String contact) {
        if (hongbaoPresenter != null) {
            hongbaoPresenter.handleHongbaoClick((ViewGroup) mFragment.getView(), bizId, msgId, targetAId, status, type, mFragment.getActivityWrapper(), mUserContext, contact);
        }
    }

    /**
     * Lets an open red-packet UI consume the back press; it returns false when there is no
     * presenter, leaving back handling to the caller.
     */
    public boolean onBackPressed() {
        return hongbaoPresenter != null ? hongbaoPresenter.onBackPressed() : false;
    }

    /**
     * With the WX head loader enabled, the lookup is asynchronous through contactHeadParser and
     * uses the conversation type. Otherwise getAvatar is called directly and its result is
     * reported at once, with cacheFile true. Both paths report failure as code -1, and nothing is
     * reported when callback is null.
     */
    @Override
    public void parse(final String appKey, final String uid, final String contactTag, final IWxCallback callback) {
        if (ImageSwitcher.useWxHeadImageLoader) {
            contactHeadParser.parse(appKey,mConversation.getConversationType(),uid,contactTag,true, new ContactHeadParser.ContactHeadParserCallback() {
                @Override
                public void onSuccess(String url, boolean cacheFile) {
                    if (callback != null) {
                        callback.onSuccess(url,cacheFile);
                    }
                }

                @Override
                public void onError(Bitmap defalutId) {
                    if (callback != null) {
                        callback.onError(-1, "contactHeadParser parse error,contactId=" + uid + ",appKey=" + contactTag);
                    }
                }
            });
        } else {
            String url = getAvatar(uid, contactTag);
            if (callback != null) {
                if (TextUtils.isEmpty(url)) {
                    callback.onError(-1, "getAvatar is empty,contactId=" + uid + ",appKey=" + contactTag);
                } else {
                    callback.onSuccess(url,true);
                }
            }
        }
    }

    /**
     * This and getRoundRectRadius read contactHeadParser on each call rather than caching the
     * value.
     */
    @Override
    public boolean isNeedRoundRectHead() {
        return contactHeadParser.isNeedRoundRectHead();
    }

    @Override
    public int getRoundRectRadius() {
        return contactHeadParser.getRoundRectRadius();
    }

}
