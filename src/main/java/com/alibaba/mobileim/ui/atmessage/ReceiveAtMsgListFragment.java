/*
 * Shows the @-messages a user received in one tribe conversation and keeps them in messageList, a
 * list shared with ReceiveAtMessageAdapter. initData reads the tribe and user ids from the
 * arguments, looks up the conversation through the user context's conversation service and starts
 * LoadAtMsgTask. That task loads and sorts the messages off the main thread, then asks the server
 * again about the ones still unread. Pulling up loads older messages through LoadATMsgCallback,
 * and new incoming items make the adapter reload and call back into updateUI. onStart and onStop
 * register and remove the message listener, and onStop cancels an unfinished load so the next
 * onStart can start a fresh one.
 */
package com.alibaba.mobileim.ui.atmessage;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.lib.presenter.conversation.TribeConversation;
import com.alibaba.mobileim.ui.atmessage.adapter.ReceiveAtMessageAdapter;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.chatting.ChattingPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenter;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenterFactory;
import com.alibaba.mobileimexternal.ui.aop.aspectactivity.AspectAtMsgListActivity;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.taobao.htao.android.R;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment，收到@消息列表
 */
public class ReceiveAtMsgListFragment extends AtMsgListFragment implements
        ReceiveAtMessageAdapter.OnItemClickListener, ReceiveAtMessageAdapter.UpdateUICallback {

    public static final String TAG = "ReceiveAtMsgListFragment";
    /**
     * Looked up by tribe id in initData, or again on pull-up if still null; while null, loading,
     * the listener and mark-all-read are all skipped.
     */
    protected YWConversation mConversation;
    protected YWConversationManager mConversationManager;
    /**
     * Read in onCreate for the chatting presenter and read again in onViewCreated, which throws if
     * it is null there.
     */
    private UserContext mUserContext;
    private ReceiveAtMessageAdapter atMessageAdapter;
    private String conversationId;
    /**
     * Filled by Bundle.getLong, so a missing "extraTribeId" key gives 0 rather than null.
     */
    private Long tribeId;
    /**
     * Replaced as a whole by the load task, the pull-up callback, updateUI and getUnReadAtMsgList;
     * after a replacement the adapter is handed the new list through
     * notifyDataSetChanged(messageList).
     */
    private List<YWMessage> messageList = new ArrayList<>();
    private String userId;
    private ListView listView;
    private CoPullToRefreshView pullToRefreshListView;
    /**
     * Set by the message listener and cleared in updateUI, so the list scrolls to the top once for
     * each batch of new items.
     */
    private boolean isNewItemComing = false;
    /**
     * IM callbacks can arrive on worker threads, so every view update from them is posted to this
     * main-looper handler.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    private View markAllRead;
    private View divider;
    private TextView loadLabel;
    /**
     * Reset to null when onStop cancels an unfinished task; onStart only starts a new task when
     * this is null, which avoids a second load after onViewCreated.
     */
    private LoadAtMsgTask loadAtMsgTask;
    private Toast successToast;
    private Toast failedToast;
    /**
     * Kept so a toast that is still pending can be removed before a new one is posted, and again
     * in onStop.
     */
    private Runnable markSuccessToastRunnable;
    private Runnable markFailedToastRunnable;
    private View customEmptyView;
    private IXChattingPresenter chattingPresenter;

    /**
     * Page size passed to loadAtMessages on each pull-up.
     */
    private static final int ONCE_COUNT = 10;

    /**
     * With an empty bundle, initData reads a null conversation id and tribe id 0, and looks the
     * conversation up with id 0.
     */
    public static ReceiveAtMsgListFragment newInstance() {
        Bundle args = new Bundle();
        ReceiveAtMsgListFragment fragment = new ReceiveAtMsgListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 单独启动at页面时进行配置
     */
    public static ReceiveAtMsgListFragment newInstance(Bundle bundle) {
        // The bundle is read for "conversationId", "extraTribeId" and "extraUserId".
        ReceiveAtMsgListFragment fragment = new ReceiveAtMsgListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** 打开本页的帐号：与IMBaseActivity一样取自intent的user_context */
    public UserContext getUserContext() {
        // Returns null while detached from an activity, and also when the intent carries no
        // "user_context" extra.
        return getActivity() == null ? null : (UserContext) getActivity().getIntent().getParcelableExtra("user_context");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initChattingPresenter, which passes it to the presenter factory.
        mUserContext = getUserContext();
        initChattingPresenter();
    }

    /**
     * 初始化chattingPresenter
     */
    private void initChattingPresenter(){
        // If no chatting plugin factory is registered, chattingPresenter stays null and
        // mark-all-read simply skips cancelling the notification.
        IXChattingPresenterFactory chattingPresenterFactory = ChattingPluginKitFactoryMgr.getInstance().getPluginFactory();
        if (chattingPresenterFactory == null) {
            return;
        }
        chattingPresenter = chattingPresenterFactory.createChattingPresenter(mUserContext);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the inherited contentView field, which onViewCreated then searches for child
        // views.
        contentView = inflater.inflate(R.layout.aliwx_fragment_at_msg_list, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        markAllRead = contentView.findViewById(R.id.mark_all_read);
        divider = contentView.findViewById(R.id.divider);
        pullToRefreshListView = (CoPullToRefreshView) contentView.findViewById(R.id.pull_to_refresh_view);
        // Only the footer is enabled, so only pull-up (loading older messages) can be triggered by
        // gesture.
        pullToRefreshListView.setEnableHeader(false);
        pullToRefreshListView.setEnableFooter(true);
        listView = (ListView) contentView.findViewById(R.id.at_msg_listview);
        View emptyView = contentView.findViewById(R.id.empty_view);
        loadLabel = (TextView) emptyView.findViewById(R.id.at_msg_load_label);
        loadLabel.setText(getString(R.string.kit_data_loading));
        // The host activity must be an AspectAtMsgListActivity; when it supplies a custom empty
        // view, that view replaces all children of the default one and fills it.
        customEmptyView = ((AspectAtMsgListActivity) getActivity()).getCustomEmptyView(getContext());
        if (null != customEmptyView) {
            RelativeLayout layout = (RelativeLayout) emptyView;
            layout.removeAllViews();
            RelativeLayout.LayoutParams emptyViewParams
                    = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            customEmptyView.setLayoutParams(emptyViewParams);
            layout.addView(customEmptyView);
        }
        listView.setEmptyView(emptyView);
        // initData below dereferences the user context to reach the conversation service, so a
        // missing context fails here with a clear message.
        mUserContext = getUserContext();
        if (mUserContext == null) {
            throw new WXRuntimeException("mUserContext is null");
        }
        // initData creates the adapter and resolves the conversation, so it must run before the
        // listener is added and the adapter is attached.
        initData();
        setListener();
        if (null != mConversation) {
            mConversation.getMessageLoader().addMessageListener(messageListener);
        }
        listView.setAdapter(atMessageAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the conversation's loaded message list is null or empty, the shown @-messages are
        // dropped as well.
        if (mConversation instanceof Conversation) {
            if (((Conversation) (mConversation)).getMessageList() == null || ((Conversation) (mConversation)).getMessageList().size() == 0) {
                messageList.clear();
                atMessageAdapter.notifyDataSetChanged();
            }
        }
        // Callbacks are set again on each resume, after the adapter exists.
        atMessageAdapter.setUpdateUICallback(this);
        atMessageAdapter.setOnItemClickListener(this);
        showHideMarkAllRead();
    }

    @Override
    public void onShow(){
        // Re-attaches the adapter to the list; the load task calls this after it posts its
        // results.
        if (null != listView && null != atMessageAdapter) {
            listView.setAdapter(atMessageAdapter);
        }
    }
    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            conversationId = args.getString("conversationId");
            // A missing key yields 0; a non-zero tribe id with no conversation id builds the id as
            // "tribe" plus the number, e.g. 42 gives "tribe42".
            tribeId = args.getLong("extraTribeId");
            if(TextUtils.isEmpty(conversationId)
                    &&tribeId!=0){
                conversationId="tribe"+tribeId;
            }
            userId = args.getString("extraUserId");
            mConversationManager = mUserContext.getIMCore().getConversationService();
            if (mConversationManager != null) {
                // The conversation is looked up by tribe id, not by the conversation id string.
                mConversation = mConversationManager.getConversation(tribeId);
            }
        }
        // The adapter gets the current list instance and a conversation that may be null.
        atMessageAdapter = new ReceiveAtMessageAdapter(getActivity(), messageList, mConversation, userId, mUserContext);
        // onStart runs after onViewCreated and finds this task already set, so it does not start a
        // duplicate.
        loadAtMsgTask = new LoadAtMsgTask();
        loadAtMsgTask.execute();
    }

    private void setListener() {
        pullToRefreshListView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                // Pull-down is disabled in onViewCreated, so this path runs only if the header is
                // enabled elsewhere.
                atMessageAdapter.notifyDataSetChangedWithAsyncLoad();
            }

            @Override
            public void onPullUp() {
                // Anchor message for paging; with an empty list it stays blank and carries no id
                // or time.
                Message message = new Message();
                if (messageList != null && messageList.size() > 0) {
                    // The oldest shown message becomes the anchor, so the server returns messages
                    // older than it.
                    YWMessage earliestMessage = getEarliestMessage(messageList);
                    message.setMsgId(earliestMessage.getMsgId());
                    message.setTime(earliestMessage.getTime());
                    message.setAuthorId(earliestMessage.getAuthorId());
                    message.setAtFlag(earliestMessage.getAtFlag());
                }

                // The conversation may not have existed when initData ran, so it is looked up
                // again here.
                if (mConversation == null && mConversationManager != null) {
                    mConversation = mConversationManager.getConversation(tribeId);
                }
                if (mConversation == null) {
                    return;
                }
                // The callback holds only a weak reference, so a slow response does not keep the
                // fragment reachable.
                mConversation.getMessageLoader().loadAtMessages(message, 1, ONCE_COUNT, new LoadATMsgCallback(ReceiveAtMsgListFragment.this));
            }
        });

        if (markAllRead != null) {
            markAllRead.setVisibility(View.VISIBLE);
            markAllRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Batch read acks are only sent for tribe conversations; taps in any other
                    // conversation do nothing.
                    if (mConversation instanceof TribeConversation) {
                        // Null when the list is empty; it is passed on unchanged.
                        List<YWMessage> unReadMessage = getUnReadAtMsgList();
                        mConversation.sendAtMsgReadAckBatch(unReadMessage, new IWxCallback() {
                            @Override
                            public void onSuccess(Object... result) {
                                // Runs on the callback thread; only the list refresh is posted to
                                // the main thread.
                                atMessageAdapter.markAllRead();
                                mUIHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        atMessageAdapter.notifyDataSetChanged();
                                    }
                                });
                                // Dropping a still-pending success toast first means repeated taps
                                // show one toast instead of a queue of them.
                                if (markSuccessToastRunnable != null) {
                                    if (successToast != null) {
                                        successToast.cancel();
                                    }
                                    mUIHandler.removeCallbacks(markSuccessToastRunnable);
                                }
                                markSuccessToastRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        IMNotificationUtils.getInstance().showToast(R.string.aliwx_mark_all_at_msg_read_success, getActivity());
                                        //全部标记已读后取消通知
                                        if (null != chattingPresenter) {
                                            chattingPresenter.cancelNotification();
                                        }
                                    }
                                };
                                mUIHandler.post(markSuccessToastRunnable);
                            }

                            @Override
                            public void onError(int errorCode, String description) {
                                if (markFailedToastRunnable != null) {
                                    if (failedToast != null) {
                                        failedToast.cancel();
                                    }
                                    mUIHandler.removeCallbacks(markFailedToastRunnable);
                                }
                                markFailedToastRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        IMNotificationUtils.getInstance().showToast(R.string.aliwx_mark_all_at_msg_read_failed, getActivity());
                                    }
                                };
                                // The failure toast is posted 100 ms later; an earlier pending one
                                // is removed first, as on success.
                                mUIHandler.postDelayed(markFailedToastRunnable, 100);

                            }

                            @Override
                            public void onProgress(int progress) {

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Only ever makes the button and divider visible; it never hides them.
     */
    private void showHideMarkAllRead() {
        if (null != markAllRead && markAllRead.getVisibility() != View.VISIBLE) {
            markAllRead.setVisibility(View.VISIBLE);
        }
        if (null != divider && divider.getVisibility() != View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mConversation != null) {
            // Removing before adding stops a second registration, since onViewCreated already
            // added the listener before the first onStart.
            mConversation.getMessageLoader().removeMessageListener(messageListener);
            mConversation.getMessageLoader().addMessageListener(messageListener);
        }
        // Reloads after an earlier onStop cancelled the task and set it to null.
        if (loadAtMsgTask == null && atMessageAdapter != null) {
            loadAtMsgTask = new LoadAtMsgTask();
            loadAtMsgTask.execute();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mConversation != null) {
            mConversation.getMessageLoader().removeMessageListener(messageListener);
        }
        // Pending toast posts are removed so no toast appears after the fragment stops.
        if (markFailedToastRunnable != null) {
            if (failedToast != null) {
                failedToast.cancel();
            }
            mUIHandler.removeCallbacks(markFailedToastRunnable);
        }
        if (markSuccessToastRunnable != null) {
            if (successToast != null) {
                successToast.cancel();
            }
            mUIHandler.removeCallbacks(markSuccessToastRunnable);
        }
        // An unfinished load is interrupted and dropped, so the next onStart starts a fresh load.
        if (loadAtMsgTask != null && loadAtMsgTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadAtMsgTask.cancel(true);
            loadAtMsgTask = null;
        }
    }


    private IYWMessageListener messageListener = new IYWMessageListener() {
        @Override
        public void onInputStatus( byte status ) {
        }

        @Override
        public void onItemComing() {
            isNewItemComing = true;
            // Starts the adapter's async reload; it is expected to report back through updateUI.
            atMessageAdapter.notifyDataSetChangedWithAsyncLoad();
        }

        @Override
        public void onItemUpdated() {

        }
    };

    /**
     * Called by the adapter; it adopts the adapter's list so messageList and the adapter stay in
     * step.
     */
    @Override
    public void updateUI() {
        messageList = atMessageAdapter.getMessageList();
        showHideMarkAllRead();
        atMessageAdapter.notifyDataSetChanged();
        if (isNewItemComing) {
            listView.smoothScrollToPosition(0);
            isNewItemComing = false;
        }
    }

    @Override
    public void onItemClick(View view) {
        // The clicked message is stored as a tag keyed by the view's own id.
        YWMessage ywMessage = (YWMessage) view.getTag(view.getId());
        //如果用户没有自定义AtMsgListActivity，获取会话界面下获取的intent将为空，内部会补齐相关的逻辑
        Intent aIntent = ((AtMsgListActivity)getActivity()).getStartChatActivityIntent(
                getActivity(),
                AccountInfoTools.getAppkeyFromUserId(userId),
                AccountUtils.getShortSnick(userId),
                ywMessage
        );
        // A null intent from the activity means no custom chat page was supplied, so the SDK's
        // tribe chat intent is built instead; if no factory or presenter exists, the click is
        // ignored.
        if (null == aIntent) {
            //用户没有自定义该页面，使用SDK中对应逻辑
            IXChattingPresenterFactory chattingPresenterFactory = ChattingPluginKitFactoryMgr.getInstance().getPluginFactory();
            if (chattingPresenterFactory == null) {
                return;
            }
            IXChattingPresenter chattingPresenter = chattingPresenterFactory.createChattingPresenter(mUserContext);
            if (chattingPresenter == null) {
                return;
            }
            aIntent = chattingPresenter.getTribeChattingActivityIntent(tribeId);
        } else {
            WxLog.i(TAG, "Use the intent set by developer.");
        }
        // The same extras go on both kinds of intent, so the chat page always gets the account,
        // tribe id and the @-message to locate.
        aIntent.putExtra("user_context", mUserContext);
        aIntent.putExtra("conversationType", YWConversationType.Tribe.getValue());
        aIntent.putExtra("extraTribeId", tribeId);
        aIntent.putExtra("conversationId", ywMessage.getConversationId());
        aIntent.putExtra("atMsg", ywMessage);
        // CLEAR_TOP brings an existing chat activity forward instead of stacking a new one.
        aIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(aIntent);
    }

    /**
     * Copies read flags from freshly loaded database messages into the shown unread ones, matching
     * on both msgId and authorId; e.g. a shown unread message 7 from author A gets the read flag
     * of database message 7 from A. It changes the shown messages in place and returns false on
     * every path.
     */
    public boolean checkAtMsgHasUnread(List<Message> dbMessageList, List<YWMessage> showMessageList) {
        if (showMessageList == null || dbMessageList == null) {
            return false;
        }
        for (YWMessage ywMessage : showMessageList) {
            if (!ywMessage.isAtMsgHasRead()) {
                //未读的消息才需要检查
                Message message = (Message) ywMessage;
                for (Message dbMessage : dbMessageList) {
                    if (message.getMsgId() == dbMessage.getMsgId() && message.getAuthorId().equals(dbMessage.getAuthorId())) {
                        message.setAtMsgHasRead(dbMessage.isAtMsgHasRead());
                    }
                }
            }
        }
        return false;
    }

    /**
     * Orders read messages before unread ones and each group by ascending time; e.g. read t=5,
     * unread t=1, read t=3 becomes read t=3, read t=5, unread t=1.
     */
    private void sortMessageList(List<YWMessage> list) {
        if (list != null && !list.isEmpty()) {
            Collections.sort(list, new Comparator<YWMessage>() {
                @Override
                public int compare(YWMessage mes1, YWMessage mes2) {
                    Message m1 = (Message) mes1;
                    Message m2 = (Message) mes2;
                    if (m1.isAtMsgHasRead() && m2.isAtMsgHasRead()) {
                        if (m1.getTimeInMillisecond() > m2.getTimeInMillisecond()) {
                            //已读消息按照时间由小到大
                            return 1;
                        } else if (m1.getTimeInMillisecond() == m2.getTimeInMillisecond()) {
                            return 0;
                        } else {
                            return -1;
                        }
                    } else if (m1.isAtMsgHasRead()) {
                        return -1;
                    } else if (m2.isAtMsgHasRead()) {
                        return 1;
                    } else {
                        if (m1.getTimeInMillisecond() > m2.getTimeInMillisecond()) {
                            //未读消息按照时间由小到大
                            return 1;
                        } else if (m1.getTimeInMillisecond() == m2.getTimeInMillisecond()) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                }
            });
        }
    }

    /**
     * Linear scan for the smallest timestamp; on ties the first index wins. An empty list would
     * make list.get(0) throw, so callers check the size first.
     */
    public YWMessage getEarliestMessage(List<YWMessage> list) {
        long earliestTime = Long.MAX_VALUE;
        int minIndex = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTimeInMillisecond() < earliestTime) {
                earliestTime = list.get(i).getTimeInMillisecond();
                minIndex = i;
            }
        }
        return list.get(minIndex);
    }

    private List<YWMessage> getUnReadAtMsgList() {
        // A size mismatch means the adapter holds a newer list, so it is adopted before filtering.
        if (messageList.size() != atMessageAdapter.getMessageList().size()) {
            messageList = atMessageAdapter.getMessageList();
        }
        if (messageList.size() == 0) {
            // Returns null, not an empty list, when there are no messages.
            return null;
        }
        List<YWMessage> unReadMsgList = new ArrayList<YWMessage>();
        for (int i = 0; i < messageList.size(); i++) {
            YWMessage msg = messageList.get(i);
            if (!msg.isAtMsgHasRead()) {
                unReadMsgList.add(msg);
            }
        }
        return unReadMsgList;
    }

    private void checkReadOrNot(List<YWMessage> msgList, IWxCallback callback) {
        if (mConversation instanceof TribeConversation) {
            // For any conversation that is not a tribe conversation, the callback is never
            // invoked.
            mConversation.getAtMsgReadUnReadCount(msgList, callback);
        }
    }

    class LoadAtMsgTask extends AsyncTask<Void, Void, Void> {

        /**
         * Volatile because onCancelled and the background thread may touch it from different
         * threads.
         */
        private volatile boolean canceled;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            if (canceled) {
                return;
            }
            // Replaces the "loading" label with the no-@-message text once a load finishes empty.
            if (messageList.isEmpty()) {
                loadLabel.setText(getString(R.string.aliyw_tribe_no_at_message));
            }
            // 未读的@消息再向服务端确认一次已读状态，确认后重新排序刷新
            if (messageList != null && messageList.size() > 0) {
                // Unread messages are checked with the server again; on success the list is
                // re-sorted so newly read ones move into the read group.
                List<YWMessage> unReadMessage = new ArrayList<>();
                for (YWMessage message : messageList) {
                    if (!message.isAtMsgHasRead()) {
                        unReadMessage.add(message);
                    }
                }
                if (unReadMessage.size() > 0) {
                    checkReadOrNot(unReadMessage, new IWxCallback() {
                        @Override
                        public void onSuccess(Object... result) {
                            sortMessageList(messageList);
                            mUIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    atMessageAdapter.notifyDataSetChanged(messageList);
                                }
                            });
                        }

                        @Override
                        public void onError(int errorCode, String description) {

                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
                }
            }
            // The locally sorted list is shown right away, without waiting for the server check
            // above.
            atMessageAdapter.notifyDataSetChanged(messageList);
            onShow();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (mConversation != null) {
                // With no conversation the existing list is kept and only sorted again.
                messageList = mConversation.getAtMsgInConversation(userId, 1);
            }
            sortMessageList(messageList);
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            canceled = true;
        }

    }

    /**
     * Static and holding a WeakReference, so a pending load does not keep the fragment reachable;
     * each callback returns early if it has been collected.
     */
    private static class LoadATMsgCallback implements IWxCallback {

        private WeakReference<ReceiveAtMsgListFragment> mCallback;

        LoadATMsgCallback(ReceiveAtMsgListFragment callback) {
            mCallback = new WeakReference<ReceiveAtMsgListFragment>(callback);
        }

        @Override
        public void onSuccess(Object... result) {
            final ReceiveAtMsgListFragment f = mCallback.get();
            if (null == f) {
                return;
            }
            // A single result is taken as the list of loaded database messages: the local
            // @-messages are reloaded, their read flags merged, sorted, and shown 500 ms later
            // along with ending the refresh.
            if (result != null && result.length == 1) {
                // mConversation is non-null here because onPullUp returns before loading when it
                // is null.
                f.messageList = f.mConversation.getAtMsgInConversation(f.userId, 1);
                f.checkAtMsgHasUnread((List<Message>) result[0], f.messageList);
                f.sortMessageList(f.messageList);
                f.mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        f.pullToRefreshListView.setRefreshCompleteWithTimeStr();
                        f.atMessageAdapter.notifyDataSetChanged(f.messageList);
                    }
                }, 500);
            } else {
                // Any other result only ends the pull-up animation, leaving the list unchanged.
                f.mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        f.pullToRefreshListView.setRefreshCompleteWithTimeStr();
                    }
                });
            }
        }

        @Override
        public void onError(int code, String info) {
            // On error the refresh indicator is still cleared, so the footer does not stay in
            // loading state.
            final ReceiveAtMsgListFragment f = mCallback.get();
            if (null == f) {
                return;
            }
            f.mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    //回调在子线程中，刷新UI要在主线程中
                    f.pullToRefreshListView.setRefreshCompleteWithTimeStr();
                }
            });
        }

        @Override
        public void onProgress(int progress) {

        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
