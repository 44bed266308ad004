/*
 * Shows the @-messages that the conversation's getAtMsgInConversation returns for userId, in a
 * pull-up list sorted by read state. onViewCreated sets up the list, then initData reads the
 * arguments, resolves the tribe conversation, builds the adapter and starts LoadAtMsgTask, which
 * loads and sorts the list off the main thread before binding it. Pulling up asks the message
 * loader for more @-messages, copies server read counts onto the local ones, re-sorts and swaps
 * the list in on the main thread. messageList is replaced as a whole by the task and by that
 * callback, so the adapter must be handed each new reference. The message listener is added in
 * onViewCreated and removed in onDestroy, under the same null check.
 */
package com.alibaba.mobileim.ui.atmessage;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.ui.atmessage.adapter.SendAtMessageAdapter;
import com.alibaba.sdk.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 发出的@消息列表Fragment
 */
public class SendAtMessageListFragment extends AtMsgListFragment {

	private SendAtMessageAdapter atMessageAdapter;
	/**
	 * Starts as an empty list, so the adapter can be built and onPostExecute can test isEmpty even
	 * when no conversation is found.
	 */
	private List<YWMessage> messageList = new ArrayList<YWMessage>();
	private String conversationId;
	/**
	 * Boxed Long; the comparison with 0 in initData unboxes it.
	 */
	private Long tribeId;
	private String userId;
	private TextView loadLabel;
	private View emptyView;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
	protected YWConversationManager mConversationManager;
	/**
	 * Page size passed to loadAtMessages on each pull-up.
	 */
	private static final int ONCE_COUNT = 10;
	/**
	 * Copied from the host activity and forwarded to the detail screen.
	 */
	private int roundRadius;


	protected YWConversation mConversation;

	/**
	 * Bound to the main looper so loader callbacks can hand view updates to the UI thread.
	 */
	private Handler mUIHandler = new Handler(Looper.getMainLooper());

	/**
	 * With an empty Bundle, initData finds no keys: conversationId stays null and tribeId becomes
	 * 0.
	 */
	public SendAtMessageListFragment newInstance() {
		Bundle b = new Bundle();
		SendAtMessageListFragment f = new SendAtMessageListFragment();
		f.setArguments(b);
		return f;
	}

	public SendAtMessageListFragment newInstance(Bundle argument) {
		SendAtMessageListFragment f = new SendAtMessageListFragment();
		f.setArguments(argument);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// contentView is the inherited field that onViewCreated reads the child views from.
		contentView = inflater.inflate(R.layout.aliwx_fragment_send_at_msg_list,
				container, false);
		return contentView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pullToRefreshListView = (PullToRefreshListView) contentView
                .findViewById(R.id.at_msg_listview);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		pullToRefreshListView.setShowIndicator(true);
		pullToRefreshListView.setDisableScrollingWhileRefreshing(false);
		pullToRefreshListView.setPullLabel(getResources().getString(R.string.aliwx_pull_up_to_load_more_at_msg_pull));
		pullToRefreshListView.setRefreshingLabel(getResources().getString(R.string.aliwx_pull_up_to_load_more_at_msg_loading));
		pullToRefreshListView.setReleaseLabel(getResources().getString(R.string.aliwx_pull_up_to_load_more_at_msg_release));

		listView = pullToRefreshListView.getRefreshableView();
		emptyView = contentView.findViewById(R.id.empty_view);
		loadLabel = (TextView) emptyView.findViewById(R.id.at_msg_load_label);
		loadLabel.setText("数据加载中,请稍后...");
		// The loading label stays visible until the adapter reports items.
		listView.setEmptyView(emptyView);

		// initData must run before setAdapter because it creates atMessageAdapter; the task's
		// onPostExecute runs later on the main thread and rebinds through onShow.
		initData();
		setListener();
        listView.setAdapter(atMessageAdapter);
        listView.setOnItemClickListener(itemClickListener);
		// If initData found no conversation, no listener is registered, even if pull-up resolves
		// one later.
		if(mConversation != null) {
            mConversation.getMessageLoader().addMessageListener(messageListener);
        }
        if(getActivity() instanceof AtMsgListActivity){
            roundRadius = ((AtMsgListActivity) getActivity()).getRoundRadius();
        }
        WxLog.d("SendAtMessageListFragment","onCreateView()");
	}

    private void initData() {
    	Bundle argument = getArguments();
    	if(argument != null) {
    		conversationId = argument.getString("conversationId");
    		// getLong yields 0 when the key is absent.
    		tribeId = argument.getLong("extraTribeId");

    		// Example: an empty conversationId with tribeId 123 gives "tribe123".
    		if(TextUtils.isEmpty(conversationId) && tribeId != 0) {
    			conversationId = "tribe"+tribeId;
    		}
    		userId = argument.getString("extraUserId");
    		mConversationManager = WXAPI.getInstance().getConversationManager();
    		if(mConversationManager != null) {
    			// The conversation is looked up by tribe id alone.
    			mConversation = mConversationManager.getConversation(tribeId);
    		}
    	}

        atMessageAdapter = new SendAtMessageAdapter(
				getActivity(), messageList, mConversation, userId);
        LoadAtMsgTask loadAtMsgTask = new LoadAtMsgTask();
        loadAtMsgTask.execute();
    }

    private void setListener() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {
                atMessageAdapter.notifyDataSetChangedWithAsyncLoad();
            }

            @Override
            public void onPullUpToRefresh() {
                // 加载更多
                YWMessage latestMessage = null;
                if (messageList != null && messageList.size() > 0) {
                    // The anchor is the message with the smallest msgId; with an empty list the
                    // loader gets a null anchor.
                    latestMessage = getEarliestMessage(messageList);
                }
                // Retries the lookup in case it failed during initData.
                if(mConversation == null && mConversationManager !=null){
                    mConversation = mConversationManager.getConversation(tribeId);
                }
                if (mConversation != null) {
                    mConversation.getMessageLoader().loadAtMessages(latestMessage, 0, ONCE_COUNT, new IWxCallback() {
                        @Override
                        public void onSuccess(Object... result) {
                            // Only a one-element result counts as success; result[0] is cast to
                            // List<Message>, and anything else just ends the refresh.
                            if (result != null && result.length == 1) {
                                // The full @-list is re-read from the conversation; the server
                                // result is used only to patch read counts.
                                final List<YWMessage> loadedList = mConversation.getAtMsgInConversation(userId, 0);
                                checkAtMsgHasUnread((List<Message>)result[0], loadedList);
                                sortMessageList(loadedList);

                                // The list swap, the refresh completion and the adapter refresh
                                // run together on the main thread, 500 ms later.
                                mUIHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        messageList = loadedList;
                                        atMessageAdapter.setMessageList(messageList);
                                        pullToRefreshListView.onRefreshComplete(false, true);
                                        atMessageAdapter.notifyDataSetChanged();
                                    }
                                }, 500);
                            }else{
                                mUIHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshListView.onRefreshComplete(false, false);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(int code, String info) {
                            // On error the list is left unchanged and only the refresh indicator
                            // is ended.
                            mUIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    pullToRefreshListView.onRefreshComplete(false, false);
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
                }

            }
        });
    }

	/**
     * 这里要更新每天消息的已读未读状态
	 */
	@Override
	public void onResume() {
		//强转
		super.onResume();
        // Nothing happens when mConversation is null or not a Conversation; an empty conversation
        // message list clears the shown @-list.
        if(mConversation instanceof Conversation) {
            if(((Conversation)mConversation).getMessageList() != null && ((Conversation)mConversation).getMessageList().size() != 0) {
                if (atMessageAdapter != null) {
                    atMessageAdapter.notifyDataSetChangedWithAsyncLoad();
                }
            } else {
                messageList.clear();
                atMessageAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
	public boolean onBackPressed() {
    	// Always returns false, never reporting the back press as handled.
    	return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        if(mConversation != null) {
            // Mirrors the registration in onViewCreated.
            mConversation.getMessageLoader().removeMessageListener(messageListener);
        }
	}
	
	@Override
	public void onShow() {
		// Re-setting the adapter rebinds the list; onPostExecute calls this after loading.
		if(listView != null && atMessageAdapter != null){
            listView.setAdapter(atMessageAdapter);
		}
	}

	class LoadAtMsgTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			if(mConversation != null) {
                // Runs on a worker thread and replaces the field; onPostExecute reads it
                // afterwards on the main thread.
                messageList = mConversation.getAtMsgInConversation(userId, 0);
			}
			sortMessageList(messageList);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// An empty result turns the label into "no @-messages yet"; otherwise the empty view
			// fades out.
			if (messageList.isEmpty()) {
				loadLabel.setText("还没有@消息");
			} else {
				emptyView
						.startAnimation(AnimationUtils.loadAnimation(
								emptyView.getContext(), R.anim.aliwx_alpha_fade_out));
			}
			// The field was replaced in doInBackground, so the adapter gets the new reference.
			atMessageAdapter.setMessageList(messageList);
			atMessageAdapter.notifyDataSetChanged();
			onShow();
		}
	}

    /**
     * For each local message with a read count of 0, finds server messages with the same msgId and
     * author and copies their read and unread counts. Local messages are cast to Message, so they
     * must be of that type. If either list is null, nothing is changed. If several server entries
     * match, the last one wins.
     */
    public void checkAtMsgHasUnread(List<Message> resultFromServer, List<YWMessage> messageList){
        if(messageList != null && resultFromServer != null) {
            for (YWMessage msg : messageList) {
                if (msg.getReadCount() == 0) {
                    for (Message message : resultFromServer) {
                        if (msg.getMsgId() == message.getMsgId() && msg.getAuthorId().equals(message.getAuthorId())) {
                            ((Message) msg).setReadCount(message.getReadCount());
                            ((Message) msg).setUnreadCount(message.getUnreadCount());
                        }
                    }
                }
            }
        }

    }

    /**
     * 已有人读过的消息排在前面;其中未读数为0的优先,再按msgid升序。
     * 都无人读过时,未读数为1的优先,再按msgid升序。
     * @param messageList
     */
    private void sortMessageList(List<YWMessage> messageList) {
        // Example: A(read 2, unread 0, id 9), B(read 1, unread 2, id 5), C(read 0, unread 1, id
        // 7), D(read 0, unread 4, id 3) sort as A, B, C, D. A beats B on zero unread, B beats C
        // because it has reads, and C beats D on unread 1.
        Collections.sort(messageList, new Comparator<YWMessage>() {
            @Override
            public int compare(YWMessage lhs, YWMessage rhs) {
                // The default of 1 covers lhs unread and rhs read, placing rhs first.
                int flag = 1;
                if(lhs.getReadCount() == 0 && rhs.getReadCount() == 0){
                    if(lhs.getUnreadCount() == 1 && rhs.getUnreadCount() != 1){
                        flag =  -1;
                    }else if(lhs.getUnreadCount() != 1 && rhs.getUnreadCount() == 1){
                        flag = 1;
                    }else{
                        // Ascending msgId. Equal ids give 0.
                        flag = lhs.getMsgId() == rhs.getMsgId() ? 0 : (lhs.getMsgId() > rhs.getMsgId() ? 1 : -1);
                    }
                }else if(lhs.getReadCount() != 0) {
                    if (rhs.getReadCount() == 0) {
                        // A message someone has read goes before one nobody has read.
                        flag = -1;
                    } else {
                        if (lhs.getUnreadCount() == 0 && rhs.getUnreadCount() == 0) {
                            // Both are fully read, so they are ordered by ascending msgId.
                            flag = lhs.getMsgId() == rhs.getMsgId() ? 0 : (lhs.getMsgId() > rhs.getMsgId() ? 1 : -1);
                        } else if (lhs.getUnreadCount() == 0) {
                            // Among read messages, a zero unread count goes first.
                            flag = -1;
                        } else if (rhs.getUnreadCount() == 0) {
                            flag = 1;
                        } else {
                            // Both are partly read, so they are ordered by ascending msgId.
                            flag = lhs.getMsgId() == rhs.getMsgId() ? 0 : (lhs.getMsgId() > rhs.getMsgId() ? 1 : -1);
                        }
                    }
                }
                return flag;
            }
        });
    }

    /**
     * Linear scan for the smallest msgId; the strict comparison keeps the first of equal ids.
     * Example: ids [8, 3, 5] return index 1. An empty list fails on get(0), so callers check the
     * size first.
     */
    public YWMessage getEarliestMessage(List<YWMessage> messageList) {
        long min = Long.MAX_VALUE;
        int index = 0;
        for(int i = 0; i < messageList.size(); i++){
            if(messageList.get(i).getMsgId() < min){
                min = messageList.get(i).getMsgId();
                index = i;
            }
        }
        return messageList.get(index);
    }
    private IYWMessageListener messageListener = new IYWMessageListener() {

        //通知刷新
        @Override
        public void onItemComing() {
            // A new incoming message triggers an asynchronous adapter refresh.
            atMessageAdapter.notifyDataSetChangedWithAsyncLoad();
        }

        //暂不作处理
        @Override
        public void onItemUpdated() {

        }

        //暂不作处理
        @Override
        public void onInputStatus(byte i) {

        }
    };
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), SendAtMessageDetailActivity.class);
            // The row id is used as an index counted from the end: with 5 messages, id 0 picks
            // index 4 and id 1 picks index 3.
            int index = (int)id;
			YWMessage msg = messageList.get(messageList.size() - 1 - index);
            WxLog.d("SendAtMessageListFragment","index:"+index+"msgContent:"+msg.getContent());
            // The detail screen gets the tribe id, the chosen message and the corner radius taken
            // from the host activity.
            intent.putExtra("tribeId",tribeId);
            intent.putExtra("YWMessage",msg);
            intent.putExtra("roundRadius",roundRadius);
            startActivity(intent);
        }
    };
}
