package com.alibaba.mobileim.xplugin.tribe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.AmpTribeConstants;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.config.ConfigUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.callback.YWProfileCallbackParam;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.contact.ComparableContact;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.tribe.callback.SyncContextForMsgCallback;
import com.alibaba.mobileim.tribe.conversation.TribeConversation;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMBaseProfileUtil;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.weex.YWTaobaoTribeActiveCardModule;
import com.alibaba.mobileim.xplugin.chatext.IChatTopContainerManager;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeChattingFragment;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribePluginKitFactory;
import com.alibaba.mobileim.xplugin.tribe.listener.IChattingFragment;
import com.alibaba.mobileim.xplugin.tribe.listener.IChattingReplyBar;
import com.alibaba.mobileim.xplugin.tribe.listener.INormalChattingDetailPresenter;
import com.alibaba.mobileim.xplugin.tribe.listener.IPullToRefreshView;
import com.alibaba.mobileim.xplugin.tribe.listener.ITribeChattingDetailAdapter;
import com.alibaba.mobileim.xplugin.weex.IWXViewRenderManager;
import com.alibaba.mobileim.xplugin.weex.WXRenderListenerWrapper;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.ApplicationBuildInfo;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类实现了 {@link IXTribeChattingFragment} 接口<br>
 * 该类将一些群@功能独立出去
 */
public class XTribeChattingFragmentImpl implements IXTribeChattingFragment {

    private final static String TAG = "XTribeChattingFragmentImpl";

    private List<YWMessage> unreadAtMsgList;

    private ListView listView = null;

    private View atImage;
    private ImageView atUnDisposeView;

    //pull to refresh ListView
    private IPullToRefreshView mPullRefreshListView = null;

    private List<YWMessage> ywMessageList = null;

    private ITribeChattingDetailAdapter adapter = null;

    //聊天输入框
    private IChattingReplyBar chattingReplyBar = null;

    //初始化数据成员，加载详聊处理类
    private INormalChattingDetailPresenter presenter = null;

    private YWMessage unReadAtMsg;

    private int mCvsType = 0;

    private String conversationId = null;

    /**
     * Holds the message list as it was before jumping to an @ message's context, so it can be
     * restored.
     */
    private List<YWMessage> messagesListCopy;

    private TextView gotoChatListBottomTextView = null;

    //用于过滤出未提醒我的消息
    private LoadUnreadAtMessageTask loadUnreadAtMessageTask;
    private long tid = 0L;

    //获取群NICK所需的ContactCache
    private Map<String, String> tribeMembers;

    private IYWContactService mContactService = null;

    private UserContext mUserContext = null;

    private String mUserLongId = null;

    private Handler mUIHandler = null;

    private IChattingFragment mFragment = null;

    private boolean isFirstItemChanged = true;
    private boolean isNeedReviseVisiblePosition = false;


    /**
     * Messages whose read-ack request is in flight.
     */
    private HashSet<YWMessage> sendAckMsgsSet = new HashSet<YWMessage>();

    /**
     * Starts from the global SDK config and can be overridden through setAtEnable. When false,
     * every @ feature here returns early.
     */
    private boolean isAtEnable = YWAPI.getYWSDKGlobalConfig().enableTheTribeAtRelatedCharacteristic();;

    private long tribeId = 0;
    private IYWTribeChangeListener mTribeChangeListener = null;
    private IXTribeManager tribeManager = null;
    private String tribeName;

    private WXSDKInstance mChatTopWXInstance;//聊天界面顶部view的Instance
    private IChatTopContainerManager chatTopContainerManager;
    private IWXViewRenderManager wxViewRenderManager;
    private IntentFilter intentFilter;


    @Override
    public void initData(int cvsType, IYWContactService contactService, UserContext
            userContext, String userId, Handler uiHandler, IChattingFragment chattingFragment) {
        mCvsType = cvsType;

        mContactService = contactService;

        mUserContext = userContext;

        mUserLongId = userId;

        mUIHandler = uiHandler;

        mFragment = chattingFragment;

        tid = chattingFragment.getTid();//群CID

        tribeManager = userContext.getIMCore().getWXTribeManager();
        tribeMembers = tribeManager.getTribeNickCache();

    }

    @Override
    public void initView(ListView listView, IPullToRefreshView pullToRefreshView, List<YWMessage>
            ywMessageList, ITribeChattingDetailAdapter adapter, IChattingReplyBar chattingReplyBar, INormalChattingDetailPresenter presenter, String conversationId, TextView gotoChatListBottomTextView) {

        this.listView = listView;

        this.mPullRefreshListView = pullToRefreshView;

        this.ywMessageList = ywMessageList;

        this.adapter = adapter;

        this.chattingReplyBar = chattingReplyBar;

        this.presenter = presenter;

        this.conversationId = conversationId;

        this.gotoChatListBottomTextView = gotoChatListBottomTextView;

        int conversationTypeTribe = YWConversationType.AMPTribe.getValue();
    }

    //@特性下聊天列表中的定位代码
    @Override
    public boolean disposeAtMsgClickFromRecList() {
        Intent intent = getActivity().getIntent();
        if (null != intent) {
            // The extra is removed after use so later calls with the same intent do not jump to
            // the message again.
            atMsg = (YWMessage) intent.getSerializableExtra("atMsg");
            if (atMsg != null) {
                selectAtMsg(atMsg);
                intent.removeExtra("atMsg");
                return true;
            }
        }
        return false;
    }

    private YWMessage atMsg;

    // 界面可见时，将messageList中的Msg发送AT读取回执
    private void sendAtMsgAckForVisibleItems(final List<YWMessage> msgList, final TribeConversation tribeConversation) {
        if (!isAtEnable || !getUserVisibleHint()) {
            return;
        }
        if (listView == null) {// 如果在初始化ListView之前就已经调用了此方法，则直接返回
            return;
        }
        // A last visible position of -1 means the list has not been laid out yet. The flag tells
        // the posted runnable to build the range around unReadAtMsg instead of trusting the
        // visible positions.
        if (listView.getLastVisiblePosition() == -1) {
            isNeedReviseVisiblePosition = true;
        }
        // The range is read inside a posted runnable so that the first and last visible positions
        // reflect the list after its pending layout pass. Reading them directly could give stale
        // values or -1.
        listView.post(new Runnable() {
            @Override
            public void run() {
                int startPosition = listView.getFirstVisiblePosition();
                int endPosition = listView.getLastVisiblePosition();
                int tranArea = endPosition - startPosition;

                // This keeps the visible span but anchors it on the unread @ message. For example,
                // with first 3 and last 8 the span is 5; if unReadAtMsg sits at index 20, the
                // range becomes 15..20. If the message is not in the list, the last index is used
                // as the end.
                if (isNeedReviseVisiblePosition) {
                    int indexOfPositionAt =
                            ywMessageList.indexOf(unReadAtMsg);
                    if (indexOfPositionAt == -1) {
                        indexOfPositionAt = ywMessageList.size() - 1;
                    }
                    endPosition = indexOfPositionAt;
                    startPosition = endPosition - tranArea;
                    isNeedReviseVisiblePosition = false;
                }

                // A row whose top is above the list's top edge is only partly shown, so it is
                // skipped and gets no read ack.
                int firstVisible = listView.getFirstVisiblePosition();
                if (listView.getChildAt(startPosition - firstVisible) != null && listView.getChildAt(startPosition - firstVisible)
                        .getTop() < 0) {
                    startPosition = startPosition + 1;
                }

                // When the list reports no last visible item, the range runs to the end of
                // msgList.
                if (endPosition == -1) {
                    endPosition = msgList.size() - 1;
                }

                final List<YWMessage> messages = new ArrayList<YWMessage>();
                // The loop stays inside 0..size-1 of msgList, so a negative start or an end past
                // the list reads nothing out of range.
                for (; startPosition <= endPosition && (startPosition < msgList.size() && startPosition >= 0); startPosition++) {
                    // sendAckMsgsSet holds messages whose ack request is in flight. A message is
                    // added before the request so another scroll event cannot batch it again. Both
                    // callbacks remove it, so a failed ack can be retried on a later scroll.
                    if (unreadAtMsgList.contains(msgList.get(startPosition))
                            && !sendAckMsgsSet.contains(msgList.get(startPosition))) {
                        messages.add(msgList.get(startPosition));
                        sendAckMsgsSet.add(msgList.get(startPosition));
                    }
                }

                tribeConversation.sendAtMsgReadAckBatch(messages, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        for (YWMessage message : messages) {
                            sendAckMsgsSet.remove(message);
                        }
                        if (unreadAtMsgList != null) {
                            unreadAtMsgList.removeAll(messages);
                        }
                        // Once no unread @ message is left, the conversation's unread-@ state is
                        // cleared and the badge is hidden on the UI handler after 50 ms.
                        if (unreadAtMsgList == null || unreadAtMsgList.size() == 0) {
                            tribeConversation.setLatestUnreadAtMessage(null);
                            tribeConversation.setHasUnreadAtMsg(false);
                            if (atUnDisposeView != null) {
                                mUIHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        atUnDisposeView.setVisibility(View.GONE);

                                    }
                                }, 50);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String info) {
                        for (YWMessage message : messages) {
                            sendAckMsgsSet.remove(message);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
            }
        });

    }

    // 发送单条@消息的已读回执
    @Override
    public void sendAtAckForMsg(final YWMessage message) {
        if (!isAtEnable || !getUserVisibleHint()) {
            return;
        }
        // This skips a message whose ack is already in flight, whether from here or from the batch
        // path.
        if (sendAckMsgsSet.contains(message)) {
            return;
        }
        if (presenter.getConversation() == null || !(presenter.getConversation() instanceof TribeConversation)) {
            return;
        }
        final TribeConversation tribeConversation = (TribeConversation) presenter.getConversation();
        sendAckMsgsSet.add(message);
        tribeConversation.sendAtMsgReadAck(message, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                sendAckMsgsSet.remove(message);
                // On success the message leaves every local unread record: unReadAtMsg,
                // unreadAtMsgList and its own read flag. The conversation is then asked again for
                // remaining unread @ messages before the badge is hidden.
                if (message.equals(unReadAtMsg)) {
                    unReadAtMsg = null;
                }
                if (unreadAtMsgList != null && unreadAtMsgList.contains(message)) {
                    unreadAtMsgList.remove(message);
                }
                ((Message) message).setAtMsgHasRead(true);
                List<YWMessage> list = tribeConversation.getUnreadAtMsgInConversation(tribeConversation.mWxAccount.getLid());
                if (list == null || list.size() == 0) {
                    tribeConversation.setHasUnreadAtMsg(false);
                    tribeConversation.setLatestUnreadAtMessage(null);
                    if (atUnDisposeView != null) {
                        mUIHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                atUnDisposeView.setVisibility(View.GONE);

                            }
                        }, 0);
                    }
                }
            }

            @Override
            public void onError(int code, String info) {
                sendAckMsgsSet.remove(message);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    private void scrollToAtMsgPosition(final List<YWMessage> msgList, final YWMessage message) {
        if (!isAtEnable) {
            return;
        }
        // A message that is not in msgList is ignored. Unread ones are acked first, and then the
        // list scrolls to the message after 50 ms.
        final int index = msgList.indexOf(message);
        if (index < 0) {
            return;
        }

        if (!message.isAtMsgHasRead()) {
            sendAtAckForMsg(message);
        }

        listView.postDelayed(new Runnable() {
            public void run() {
                listView.setSelection(index);
            }
        }, 50);
    }

    /**
     * 将 messagesListCopy 中包含的消息添加至原来的列表中
     */
    private void addLoadMoreMsgsToOriginalList() {
        // The snapshot and the current list are merged through a HashSet, so messages equal by
        // equals/hashCode appear once. Since the set loses order, the result is sorted by message
        // id in ascending order.
        if (messagesListCopy != null && messagesListCopy.size() > 0) {
            HashSet<YWMessage> set = new HashSet<YWMessage>(ywMessageList);
            set.addAll(messagesListCopy);
            ywMessageList.clear();
            ywMessageList.addAll(set);
            Collections.sort(ywMessageList, new Comparator<YWMessage>() {

                @Override
                public int compare(YWMessage lhs, YWMessage rhs) {

                    return lhs.getMsgId() - rhs.getMsgId() > 0 ? 1 : -1;
                }
            });
            messagesListCopy.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 从换一批或者接收消息回到原先的列表
     */
    @Override
    public void restoreMessageList() {
        if (gotoChatListBottomTextView != null) {
            gotoChatListBottomTextView.setVisibility(View.GONE);
        }
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setEnableFooter(false);
        }
        // An empty or null snapshot means the list is already the original one.
        if (messagesListCopy == null || messagesListCopy.size() == 0) {// 为空直接返回，不为空则将快照中的数据覆盖列表中的数据
            return;
        }

        if (ywMessageList != null && (ywMessageList.size() > 0)) {
            // If the current list already holds every snapshot message, it is kept, and the
            // snapshot is not cleared.
            if (ywMessageList.containsAll(messagesListCopy)) {
                return;
            }
            // The list content is swapped back from the snapshot, but the adapter is only notified
            // while the fragment is visible.
            ywMessageList.clear();
            ywMessageList.addAll(messagesListCopy);
            messagesListCopy.clear();
            if (getUserVisibleHint()) {
                adapter.notifyDataSetChangedWithAsyncLoad();
            }
        }
    }

    private List<YWMessage> getUnreadAtMsgList() {
        if (unreadAtMsgList == null) {
            unreadAtMsgList = new ArrayList<YWMessage>();
        }
        for (int i = 0; i < ywMessageList.size(); i++) {
            YWMessage msg = ywMessageList.get(i);
            if (msg.isAtMsgHasRead()) {
                continue;
            } else {
                unreadAtMsgList.add(msg);
            }
        }
        return unreadAtMsgList;
    }

    /*
     *发送@消息(选择@成员界面)
     */
    @Override
    public boolean sendAtMsgByIntent(Intent data) {
        try {
            // Any failure in this block makes the method return false instead of throwing,
            // including a missing extra or a bad cast.
            ArrayList<YWTribeMember> unreadList = (ArrayList<YWTribeMember>) data.getSerializableExtra("sendAtMsgUnreadList");//获取未@成员
            Map<String, String> longAndNickMap = new HashMap<String, String>();
            //是否是开放平台账号
            boolean isOpenIMAccount = AccountUtils.isAliGroupAccount(mUserLongId);
            String userId, appKey, targetUserLongUserId, showName, tribeNick, longUserId;
            for (YWTribeMember ywTribeMember : unreadList) {
                userId = ywTribeMember.getUserId();
                appKey = ywTribeMember.getAppKey();
                // The map key is the app key prefix plus the user id, which is the same form
                // getLongUserId builds.
                longUserId = targetUserLongUserId = AccountInfoTools.getPrefix(appKey) + userId;
                IYWContact targetContact = IMBaseProfileUtil.getContactProfileInfoEx(mContactService, new YWProfileCallbackParam(userId, appKey, YWProfileCallbackParam.ProfileType.TribeChat));
                if (!isOpenIMAccount) {
                    // The nick cache is keyed by tid followed by the long user id, for example tid
                    // 123 gives "123" + longUserId. A cached nick equal to the bare userId is
                    // treated as missing, and then the contact's show name is used, or userId when
                    // there is no contact.
                    tribeNick = tribeMembers.get(tid + longUserId);
                    if (!TextUtils.isEmpty(tribeNick) && !TextUtils.equals(tribeNick, userId)) {
                        showName = tribeNick;
                    } else {
                        showName = targetContact != null ? targetContact.getShowName() : userId;
                    }
                } else {
                    // For open-platform accounts, AMP conversations use the member's tribe nick
                    // and every other type uses the plain userId.
                    final int conversationTypeAmp = YWConversationType.AMPTribe.getValue();
                    if (mCvsType == conversationTypeAmp) {
                        showName = ywTribeMember.getTribeNick();
                    } else {
                        showName = userId;
                    }
                }
                longAndNickMap.put(targetUserLongUserId, showName);
            }
            if (chattingReplyBar != null) {
                chattingReplyBar.handleAtMsg("", longAndNickMap);
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /*
     *加载未@我的消息列表
     */
    @Override
    public void loadUnreadAtMsgList() {
        if (presenter != null && presenter.getConversation() instanceof TribeConversation) {
            // A new task is started only when there is none or the last one is not marked running.
            // The flag is set inside doInBackground.
            if (loadUnreadAtMessageTask == null || !loadUnreadAtMessageTask.isRunning) {
                loadUnreadAtMessageTask = new LoadUnreadAtMessageTask(presenter.getConversation());
                loadUnreadAtMessageTask.execute();
            }
        }
    }


    /*
     *初始化群聊天界面，来自哪个群
     *@retrun trure->需要刷新当前聊天记录，false->无需刷新
     */
    @Override
    public boolean initTribeChatting() {
        // A tribeId of 0 means no tribe has been set up yet. The same tid twice returns false so
        // the chat history is not reloaded.
        if (tribeId != 0) {

            if (tribeId == tid) {
                return false;
            }
        }

        tribeId = tid;

        // The conversation id is "tribe" followed by the tribe id, so tid 123 gives "tribe123".
        mFragment.setConversationId("tribe" + tribeId);

        initTribeChangeListener();

        tribeManager.addTribeListener(mTribeChangeListener);

        YWTribe tribe = tribeManager.getTribe(tribeId);
        if (tribe != null) {
            this.tribeName = tribe.getTribeName();
        }
        return true;
    }

    /*
     * 初始化@view
     */
    @Override
    public void initAtView(View view) {
        if (!isAtEnable) {
            return;
        }
        // Only plain Tribe conversations show the @ entry. For other types, a visible @ icon and
        // badge are made invisible.
        if (mCvsType == YWConversationType.Tribe.getValue()) {
            View leftImageBtn = null;
            ViewGroup linearLayoutLeft = (ViewGroup) view.findViewById(R.id.title_layout);
            // With a custom title layout, the @ views are looked up under its first child instead
            // of the whole view.
            if (linearLayoutLeft != null) { //自定义title特殊处理，避免重复自定义
                leftImageBtn = linearLayoutLeft.getChildAt(0);
                if (leftImageBtn != null) {
                    atImage = mFragment.getAtImage(leftImageBtn);
                    atUnDisposeView = mFragment.getAtUnDisposeView(leftImageBtn);
                }
            } else {
                atImage = mFragment.getAtImage(view);
                atUnDisposeView = mFragment.getAtUnDisposeView(view);
            }
            if (atImage != null) {
                atImage.setVisibility(View.VISIBLE);
                atImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        IXTribePluginKitFactory pluginKitFactory = TribePluginKitFactoryMgr.getInstance().getPluginFactory();
                        if (pluginKitFactory != null) {
                            Intent atIntent = pluginKitFactory.createTribeKit().getAtMsgListActivityIntent(getActivity());

                            Bundle bundle = new Bundle();
                            bundle.putString("conversationId", conversationId);
                            bundle.putLong("extraTribeId", tribeId);
                            YWConversation conversation = presenter.getConversation();
                            bundle.putString("extraUserId", conversation instanceof TribeConversation ? ((TribeConversation) conversation).mWxAccount.getLid() : null);
                            atIntent.putExtra("bundle", bundle);
                            atIntent.putExtra("user_context", mUserContext);
                            startActivity(atIntent);
                        } else {
                            // A missing plugin factory throws only in debug builds. Release builds
                            // ignore the click.
                            if (SysUtil.isDebug()) {
                                throw new IllegalStateException(TribePluginKitFactoryMgr.getInstance().getPluginNotFoundHint());
                            }
                        }
                    }
                });
            }
        } else {
            if (atImage != null && atImage.getVisibility() == View.VISIBLE) {
                atImage.setVisibility(View.INVISIBLE);
            }
            if (atUnDisposeView != null && atUnDisposeView.getVisibility() == View.VISIBLE) {
                atUnDisposeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    // 判断@消息是否在当前消息列表中，如果在列表中则滚动到该位置，如果不在列表中则加载到此消息内容的上下文
    private void selectAtMsg(final YWMessage message) {
        if (!isAtEnable) {
            return;
        }
        // When the @ message is not in the current list, that list is kept in messagesListCopy for
        // later restoring. The list is then cleared and refilled with ten messages of context
        // around the message, loaded with priority 1. Otherwise the list only scrolls to the
        // message.
        if (message != null && ywMessageList != null && !ywMessageList.contains(message)) {
            if (messagesListCopy == null) {
                messagesListCopy = new ArrayList<YWMessage>();
            } else {
                messagesListCopy.clear();
            }
            messagesListCopy.addAll(ywMessageList);// 存储一份List <YWMessage> 的拷贝，退出的时候需要恢复
            ywMessageList.clear();
            mPullRefreshListView.setEnableFooter(true);// 添加下拉加载功能
            loadMsgContext(message, 10, 1);
        } else {
            scrollToAtMsgPosition(ywMessageList, message);// 消息已在当前列表中，直接滚动到该位置
        }
    }

    // 加载聊天消息的上下文，时间的第一条未读@消息
    @Override
    public void loadMsgContext(final YWMessage message, int count, int priority) {
        if (!isAtEnable) {
            return;
        }
        // The first visible position and its pixel offset are saved before loading. After a
        // pull-up load prepends messages, the old row can then be put back in place, shifted by
        // the footer height.
        final int index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        final int top = (v == null) ? 0 : v.getTop();
        presenter.loadContextForMsg(message, count, priority, new SyncContextForMsgCallback(presenter.getConversation(), new IWxCallback() {
            @Override
            public void onSuccess(final Object... result) {
                if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing()) {
                    mPullRefreshListView.setRefreshCompleteWithTimeStr();
                }
                if (result != null && result[0] != null) {
                    final List<YWMessage> messages = (List<YWMessage>) result[0];
                    // Without a pull-up this is the first load of the context, so it replaces the
                    // list. An empty result puts back the snapshot taken in selectAtMsg.
                    if (!mFragment.isPullUpToLoad()) {
                        if (ywMessageList.size() != 0) {
                            ywMessageList.clear();
                        }
                        if (messages.size() == 0) {
                            ywMessageList.addAll(messagesListCopy);// 没有获取到最新的消息记录，将旧有的消息记录恢复即可
                            messagesListCopy.clear();
                        } else {
                            ywMessageList.addAll(messages);// 添加新加载的消息记录到原有的列表中
                            checkAndAddAtMsg(ywMessageList, message);// 检测新加载的消息中中是否存在@消息，如果不存在将此消息添加至列表中
                            presenter.setLastVisible(false);
                        }
                        adapter.notifyDataSetChangedWithAsyncLoad();
                    } else if (messages.size() == 0 || (messages.size() == 1 && messages.contains(message))) {
                        mUIHandler.post(new Runnable() {

                            @Override
                            public void run() {

                                IMNotificationUtils.getInstance().showToast(R.string.aliwx_no_more_at_msg_context, getActivity());
                                gotoChatListBottomTextView.setVisibility(View.GONE);
                                mPullRefreshListView.setEnableFooter(false);
                            }
                        });
                    } else {
                        addNewMsgsToList(ywMessageList, messages);// 避免去除重复并添加新加载的消息记录到原有的列表中
                        adapter.notifyDataSetChanged();
                        mFragment.setPullUpToLoad(false);
                        WxLog.v(TAG, "mFooterViewHeight:" + mFragment.getFooterViewHeight());
                        listView.post(new Runnable() {

                            @Override
                            public void run() {
                                listView.setSelectionFromTop(index, top - mFragment.getFooterViewHeight());
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(int code, String info) {
                if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing()) {
                    mPullRefreshListView.setRefreshCompleteWithTimeStr();
                }
                // 没有获取到消息，则将获取到的消息加入到列表中即可
                if (ywMessageList != null && !ywMessageList.contains(message)) {
                    ywMessageList.add(message);
                    if (ywMessageList.size() == 1) {
                        restoreMessageList();// 避免加载更多消息时，原有的消息记录下次没有没恢复过来
                    }
                    adapter.notifyDataSetChangedWithAsyncLoad();
                }
            }

            @Override
            public void onProgress(int progress) {
            }
        }));
    }

    // 将新加载至的消息放入到原消息列表中，并去除重复消息
    private void addNewMsgsToList(List<YWMessage> oldMsgs, List<? extends YWMessage> newMsgs) {
        // Duplicates are dropped from the old part so the copies from newMsgs stay. For example,
        // old [a,b] and new [b,c] give needRemoveMsgs [b]. The joined list is [a,b,b,c], and
        // remove(b) drops the first b, leaving [a,b,c].
        List<YWMessage> needRemoveMsgs = new ArrayList<YWMessage>(oldMsgs);

        oldMsgs.addAll(newMsgs);

        needRemoveMsgs.retainAll(newMsgs);

        if (needRemoveMsgs.size() > 0) {
            for (YWMessage msg : needRemoveMsgs) {
                oldMsgs.remove(msg);
            }
        }
    }

    // 检测消息中是否存在@消息
    private void checkAndAddAtMsg(List<YWMessage> oldMsgs, YWMessage newMsg) {
        // If the loaded context does not contain the target @ message, the message is put at the
        // top of the list so it is still shown.
        if (!oldMsgs.contains(newMsg)) {
            oldMsgs.add(0, newMsg);
        }
    }

    /**
     * 当onAtMenuItemClick时加入发送者
     *
     * @param msg 收到的message
     */
    @Override
    public void handleAtMembers(YWMessage msg) {
        String selfAuthorId = null;
        String authorId = msg.getAuthorId();
        String userId = msg.getAuthorUserId();

        String showName = IMUtility.getTribeShowName(mUserContext, userId, msg.getAuthorAppkey(), null);

        if (tribeMembers != null) {
            // The tribe nick from the cache wins over the computed show name, unless it is empty
            // or equal to the bare userId.
            selfAuthorId = tribeMembers.get(tid + authorId);
        }
        if (!TextUtils.isEmpty(selfAuthorId) && !TextUtils.equals(selfAuthorId, userId)) {
            showName = selfAuthorId;
        }
        Map<String, String> longAndNickMap = new LinkedHashMap<String, String>();
        if (AccountUtils.isAliGroupAccount(mUserLongId)) {//开放平台账号
            if (mCvsType == YWConversationType.AMPTribe.getValue()) {//AMP
                longAndNickMap.put(msg.getAuthorId(), msg.getAuthorUserName());//atUserLongId atNick
            } else {
                longAndNickMap.put(msg.getAuthorId(), userId);//atUserLongId atNick  这里为userId
            }
        } else {//无线旺旺账号
            longAndNickMap.put(authorId, showName);

        }
        if (chattingReplyBar != null) {
            // Only non-open-platform accounts get userId as the fallback when the chosen name is
            // empty.
            if (TextUtils.isEmpty(longAndNickMap.get(authorId)) && !AccountUtils.isAliGroupAccount(mUserLongId)) {
                longAndNickMap.put(authorId, userId);//获取不到号码的话用userId填充
            }
            chattingReplyBar.handleAtMembers(longAndNickMap, false);
        }
    }

    /*
     * 如果当前有未@我的消息列表则进行加载
     */
    @Override
    public void checkLoadUnreadAtMsgList() {
        if (unreadAtMsgList != null && unreadAtMsgList.size() > 0) {// 如果当前有未@我的消息列表则进行加载
            loadUnreadAtMsgList();
        }
    }

    /*
     * 回滚操作
     */
    @Override
    public void onInvisibleItemComing() {
        // While the @ context is shown, a newly arrived last message is appended to the snapshot
        // so restoring keeps it. It is appended only when the snapshot is empty, or when the
        // message is absent and newer by time than the snapshot's last entry.
        if (messagesListCopy != null && ywMessageList != null && ywMessageList.size() > 0) {
            YWMessage newMessage = ywMessageList.get(ywMessageList.size() - 1);
            if (messagesListCopy.size() == 0 || (!messagesListCopy.contains(newMessage) && newMessage.getTime() > messagesListCopy.get(messagesListCopy.size() - 1).getTime())) {
                messagesListCopy.add(newMessage);
            }
        }
    }


    /*
     * 群名称变更
     * @param message 收到的消息
     */
    @Override
    public void updateTribeName(Message message) {
        tribeManager.getSingleTribe(tribeId).setTribeName(message.getTribeInfo());
        //标题栏处理
        initTitle();
    }

    @Override
    public void updateMemberNick(int position, YWMessage ywMessage) {
        ywMessageList.remove(position - 1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public synchronized void getTribeMembersWithNick() {

        //若当前会话不是群聊会话，返回。
        if (!(mCvsType == YWConversationType.Tribe.getValue() || mCvsType == YWConversationType.HJTribe.getValue())) {
            return;
        }

        if (null == tribeManager) {
            return;
        }

        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {

            @Override
            public void run() {
                getTribeMembersFromLocal();
            }

        });

    }

    private void initTribeChangeListener() {
        mTribeChangeListener = new IYWTribeChangeListener() {

            @Override
            public void onTribeManagerChanged(YWTribe tribe, YWTribeMember tribeMember) {
            }

            @Override
            public void onTribeDestroyed(YWTribe tribe) {
            }

            @Override
            public void onTribeRoleChanged(YWTribe tribe, YWTribeMember member) {
            }

            @Override
            public void onInvite(YWTribe tribe, YWTribeMember tribeMember) {

            }

            @Override
            public void onUserJoin(YWTribe tribe, YWTribeMember member) {

            }

            @Override
            public void onUserQuit(YWTribe tribe, YWTribeMember member) {

            }

            @Override
            public void onUserRemoved(YWTribe tribe, YWTribeMember member) {

            }


            @Override
            public void onTribeInfoUpdated(YWTribe tribe) {
                // The title is redrawn only for this tribe and only when its name really changed.
                // The redraw is posted to the UI handler.
                if (tribeId == tribe.getTribeId() && !tribe.getTribeName().equals(tribeName)) {
                    tribeName = tribe.getTribeName();
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initTitle();
                        }
                    });
                }
            }
        };
    }

    private void getTribeMembersFromLocal() {
        if (tribeManager == null) {
            tribeManager = mUserContext.getIMCore().getWXTribeManager();
        }
        if (tribeManager == null) {
            return;
        }
        tribeManager.getMembers(new IWxCallback() {
            List<ComparableContact> contactList = new ArrayList<ComparableContact>();

            @Override
            public void onSuccess(Object... var) {
                @SuppressWarnings("unchecked")
                final ArrayList<YWTribeMember> tribeMemberList = (ArrayList<YWTribeMember>) var[0];
                //若成员为空或者数量为1, 从服务器端获取
                if (tribeMemberList != null && tribeMemberList.size() > 1) {
                    mUIHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            onGetMembersSuccess(tribeMemberList);
                        }
                    });
                } else {
                    getTribeMembersFromServer();
                }
            }

            @Override
            public void onError(int errCode, String description) {
                WxLog.v(TAG + "@tribe", "getLocalMembers FAIL! TRIBEID = " + tribeId);
                getTribeMembersFromServer();
            }

            @Override
            public void onProgress(int arg0) {

            }

        }, tid);
    }

    //从服务器端拿群成员nick
    @Override
    public void getTribeMembersFromServer() {

        if (tribeManager == null) {
            tribeManager = mUserContext.getIMCore().getWXTribeManager();
        }
        if (tribeManager == null) {
            return;
        }
        tribeManager.getMembersFromServer(new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {

                @SuppressWarnings("unchecked")
                ArrayList<YWTribeMember> members = (ArrayList<YWTribeMember>) result[0];
                onGetMembersSuccess(members);
            }

            @Override
            public void onError(int code, String info) {
                WxLog.v(TAG + "@tribe", "getMembersFromServer FAIL! TRIBEID = " + tid);
            }

            @Override
            public void onProgress(int arg0) {
            }
        }, tid);
    }

    private void onGetMembersSuccess(ArrayList<YWTribeMember> members) {
        //更新群成员的昵称
        if (members == null) {
            return;
        }

        // When a message list exists, nicks are saved only for members who wrote a message in it,
        // once per matching message. Without a list, every member's nick is saved.
        for (YWTribeMember yw : members) {
            String longUserId = getLongUserId(yw.getAppKey(), yw.getUserId());

            if (ywMessageList != null) {
                for (int i = 0; i < ywMessageList.size(); i++) {
                    if (longUserId.equals(ywMessageList.get(i).getAuthorId())) {
                        tribeManager.saveNewNick(longUserId, tid, yw.getTribeNick());
                    }
                }
            } else {
                tribeManager.saveNewNick(longUserId, tid, yw.getTribeNick());
            }

        }
    }

    private String getLongUserId(String appKey, String userId) {
        String prefix = AccountInfoTools.getPrefix(appKey);
        return prefix + userId;
    }

    @Override
    public Map<String, String> getTribeMembersNickCache() {
        return tribeMembers;
    }

    //从ChattingFragment获取数据实现
    @Override
    public Activity getActivity() {return mFragment.getActivity();}

    @Override
    public void startActivity(Intent intent) {
        mFragment.startActivity(intent);
    }

    @Override
    public void initTitle() {
        //回调ChattingFragment的方法
        mFragment.initTitle();
    }

    @Override
    public void scrollToBottom() {
        mFragment.scrollToBottom(false);
    }

    @Override
    public boolean getUserVisibleHint() {
        return mFragment.getUserVisibleHint();
    }

    @Override
    public String getTribeForwardSummary(String summary) {
        // With no tribe name, a generic forwarding string is used and the summary is dropped.
        // Otherwise the summary follows the tribe name.
        return TextUtils.isEmpty(tribeName) ?
                SysUtil.getApplication().getString(R.string.kit_forwarding_chat) : tribeName + summary;
    }

    @Override
    public void onCreate() {

        //注册自定义模块
        try {
            // A failed module registration is only logged, so the fragment still opens.
            WXSDKEngine.registerModule("YWTaobaoTribeActiveCardModule", YWTaobaoTribeActiveCardModule.class);
        } catch (WXException e) {
            WxLog.e(TAG, "onCreate registerModule:", e);
        }
    }

    @Override
    public void onDestroy() {
        if (mTribeChangeListener != null && tribeManager != null) {
            tribeManager.removeTribeListener(mTribeChangeListener);
        }
        // A null unreadAtMsgList means the unread @ messages were never loaded, so the
        // conversation's state is only cleared when the loaded list is empty.
        if ((unreadAtMsgList != null) && (unreadAtMsgList.size() == 0) && (presenter != null) && (presenter.getConversation() instanceof TribeConversation)) {
            ((TribeConversation) presenter.getConversation()).setHasUnreadAtMsg(false);
            ((TribeConversation) presenter.getConversation()).setLatestUnreadAtMessage(null);
            ((TribeConversation) presenter.getConversation()).setLatestUnreadAtMsgId(-1);
        }

        //清理Weex资源
        if (wxViewRenderManager != null) {
            wxViewRenderManager.destroy(mChatTopWXInstance);
        }
        restoreMessageList();// 将列表变为未滚动至@位置之前的效果
    }

    @Override
    public void onStop() {
        // The running unread-@ task is cancelled so onPostExecute does not touch views after the
        // fragment stops. AsyncTask skips onPostExecute once cancelled.
        if (null != loadUnreadAtMessageTask && loadUnreadAtMessageTask.isRunning) {
            loadUnreadAtMessageTask.cancel(true);
        }
        restoreMessageList();// 将列表变为未滚动至@位置之前的效果

        //注销广播接收器
        if (intentFilter != null) {
            LocalBroadcastManager.getInstance(SysUtil.sApp).unregisterReceiver(internalReceiver);
        }
    }

    /**
     * 获取缓存的聊天记录
     */
    @Override
    public List<YWMessage> getMessagesListCopy() {
        return messagesListCopy;
    }

    @Override
    public void onTribeScrollChanged() {
        // Visible items are acked on scroll only while unread @ messages remain.
        if (unreadAtMsgList != null && unreadAtMsgList.size() > 0) {
            YWConversation conversation = presenter.getConversation();
            if (conversation instanceof TribeConversation) {
                sendAtMsgAckForVisibleItems(ywMessageList, (TribeConversation) conversation);
            }
        }
    }

    @Override
    public void setAtEnable(boolean isAtEnable) {
        this.isAtEnable = isAtEnable;
    }

    @Override
    public void initUnReadAtMsg() {
        // unReadAtMsg只需要获取一次
        if (unReadAtMsg == null) {
            unReadAtMsg = mFragment.getUnReadAtMsg();
        }
    }

    @Override
    public long getTribeId() {
        return tribeId;
    }

    @Override
    public void specialHandleCloudSyncWithAtMessage() {
        if (unReadAtMsg == null && isFirstItemChanged) {
            isFirstItemChanged = false;

            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom();
                }
            });
        }
    }

    @Override
    public void setYwMessageList(List<YWMessage> ywMessageList) {
        this.ywMessageList = ywMessageList;
    }

    @Override
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public void setPullRefreshListView(IPullToRefreshView pullToRefreshView) {
        this.mPullRefreshListView = pullToRefreshView;
    }

    @Override
    public void setAdapter(ITribeChattingDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public CharSequence disposeAtSpanForRecMsg(UserContext uc, YWMessage msg, CharSequence content) {
        // @ spans are generated only for the AliGroup app id. Otherwise the content is returned
        // unchanged. Null content becomes an empty builder.
        if (!AccountUtils.isAliGroupAppId(IMChannel.getAppId())) {
            return content;
        }
        SpannableStringBuilder contentWithAtSpan = null;
        contentWithAtSpan = content == null ? new SpannableStringBuilder() : new SpannableStringBuilder(content);
        return IMUtility.generateAtSpansForRecMsg(contentWithAtSpan, mFragment.getContext(), null);
    }

    @Override
    public void renderChatTopViewForAmp() {
        if (!ConfigUtils.enableTbTribeActiveCard(mUserContext.getLongUserId())) {
            return;
        }
        chatTopContainerManager = mFragment.getChatTopContainerManager();
        wxViewRenderManager = mFragment.getWXViewRenderManager();
        // The Weex instance is created once and reused on later renders. onDestroy passes it to
        // the render manager to be destroyed.
        if (mChatTopWXInstance == null) {
            mChatTopWXInstance = new WXSDKInstance(mFragment.getActivity());
        }

        if (intentFilter == null) {
            intentFilter = new IntentFilter();
        }

        intentFilter.addAction("tbtcea");
        LocalBroadcastManager.getInstance(SysUtil.sApp).registerReceiver(internalReceiver, intentFilter);
        HashMap<String, Object> containerParams = new HashMap<String, Object>();
        HashMap<String, Object> containerParams2 = new HashMap<String, Object>();
        containerParams2.put("platform", "Android");
        containerParams.put("params", containerParams2);

        // This drops the first five characters of conversationId, which must be at least that
        // long. For an id built like "tribe123", the group id is "123".
        String bundleUrl = AmpTribeConstants.getChatTopCardWeexUrl(conversationId.substring(5), mUserContext.getUserIdForAMPSdk(), YWTaobaoTribeActiveCardModule.getCardFoldState());
        containerParams.put("bundleUrl", bundleUrl);

        //options参数
        JSONObject options = new JSONObject();
        // A JSON failure is only logged, and rendering goes on with whatever options were put
        // before it.
        try {
            options.put("groupId", conversationId.substring(5));
            options.put("userId", mUserContext.getUserIdForAMPSdk());
            options.put("platform", "Android");
            options.put("appversion", ApplicationBuildInfo.getAppVersionName());
            options.put("appname", ApplicationBuildInfo.getAppName());
            options.put("foldState", YWTaobaoTribeActiveCardModule.getCardFoldState());

        } catch (JSONException e) {
            WxLog.e(TAG, "renderChatTopViewForAmp:", e);
        }
        wxViewRenderManager.renderByUrl(
                mChatTopWXInstance,
                null,
                "Page_Message",
                bundleUrl,
                containerParams,
                options.toString(),
                WXRenderStrategy.APPEND_ASYNC,
                new WXRenderListenerWrapper() {
                    @Override
                    public void onViewCreated(WXSDKInstance instance, View view) {
                        chatTopContainerManager.addView(view);
                        chatTopContainerManager.showTopView();
                    }
                }
        );
    }

    private BroadcastReceiver internalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored until renderChatTopViewForAmp has set
            // chatTopContainerManager. A missing int extra reads as 0.
            if ("tbtcea".equals(intent.getAction()) && chatTopContainerManager != null) {
                String foldStateKey = intent.getStringExtra("tbtce_key");
                int instanceName = intent.getIntExtra("tbtch_key", 0);

                if ("tbtcek_hide".equals(foldStateKey)) {
                    chatTopContainerManager.hide();
                } else if ("tbtcek_fold".equals(foldStateKey)) {
                    chatTopContainerManager.refresh(instanceName);
                } else if ("tbtcek_unfold".equals(foldStateKey)) {
                    chatTopContainerManager.refresh(instanceName);
                }
            }
        }
    };


    /**
     * 加载未提醒我的消息
     */
    class LoadUnreadAtMessageTask extends AsyncTask<Void, Void, Void> {

        public volatile boolean isRunning;
        YWConversation conversation;


        public LoadUnreadAtMessageTask(YWConversation conversation1) {
            conversation = conversation1;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            isRunning = true;
            // This reads the presenter's current conversation, not the one passed to the
            // constructor. unreadAtMsgList is assigned from the background thread.
            YWConversation conversation = presenter.getConversation();
            if (conversation instanceof TribeConversation) {
                unreadAtMsgList = conversation.getUnreadAtMsgInConversation(((TribeConversation) conversation).mWxAccount.getLid());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            isRunning = false;
            // Visible unread @ messages are acked right after loading, and the badge shows exactly
            // when any remain.
            if (conversation instanceof TribeConversation && unreadAtMsgList != null && unreadAtMsgList.size() > 0) {
                sendAtMsgAckForVisibleItems(ywMessageList, (TribeConversation) conversation);
            }

            if (unreadAtMsgList != null) {
                if (unreadAtMsgList.size() > 0) {
                    if (atUnDisposeView != null) {
                        atUnDisposeView.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (atUnDisposeView != null) {
                        atUnDisposeView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Cancelling clears the running flag so loadUnreadAtMsgList can start a new task.
            super.onCancelled();
            isRunning = false;
        }

    }


}
