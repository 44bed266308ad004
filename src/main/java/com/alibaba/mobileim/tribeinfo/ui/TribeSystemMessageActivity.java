/*
 * Looks up the system conversation with id "sysTribe" and finishes if there is no user context or
 * the conversation is not a YWSystemConversation. Otherwise it registers a listener on the
 * conversation's message loader, loads the first PAGE messages, fills the list and marks the
 * conversation read. Each listener callback copies mSource into mMessages, sorts it newest first
 * and hands it to the adapter, so pushed and updated messages appear without another load. Accept
 * and reject go to the conversation, and their callbacks only redraw rows; onDestroy removes the
 * listener.
 */
package com.alibaba.mobileim.tribeinfo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.mobileim.TribeBaseActivity;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWSystemConversation;
import com.alibaba.mobileim.lib.model.message.YWSystemMessage;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 群系统消息（入群邀请、入群申请等）：列出系统会话 sysTribe 里的消息，同意、拒绝交给该会话
 */
public class TribeSystemMessageActivity extends TribeBaseActivity {
	/**
	 * Number of messages requested from the loader when the screen opens.
	 */
	private static final int PAGE = 50;

	private UserContext mUserContext;
	private YWSystemConversation mConversation;
	/** the conversation's own list, which its loads and pushes fill */
	private List<YWMessage> mSource;
	/**
	 * The sorted copy the adapter shows, kept separate so sorting never reorders the loader's own
	 * list.
	 */
	private final List<YWMessage> mMessages = new ArrayList<YWMessage>();
	private TribeSystemMessageAdapter mAdapter;

	private final IYWMessageListener mMessageListener = new IYWMessageListener() {
		@Override
		public void onItemUpdated() {
			// Both updates and new arrivals rebuild from mSource, which the loader has already
			// changed.
			refresh();
		}

		@Override
		public void onInputStatus(byte status) {
		}

		@Override
		public void onItemComing() {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserContext = (UserContext) getIntent().getParcelableExtra("user_context");
		YWConversation conversation = mUserContext == null ? null
				: mUserContext.getIMCore().getConversationService().getConversationByConversationId("sysTribe");
		if (!(conversation instanceof YWSystemConversation)) {
			finish();
			return;
		}
		mConversation = (YWSystemConversation) conversation;
		setContentView(R.layout.aliwx_tribe_system_message_activity);
		CoTitleBar title = (CoTitleBar) findViewById(R.id.cotitle);
		title.setTitle(getString(R.string.aliyw_tribe_tribe_sys_msg));
		title.setBackActionListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAdapter = new TribeSystemMessageAdapter(this, mMessages, mUserContext);
		((ListView) findViewById(R.id.tribe_system_message_list)).setAdapter(mAdapter);
		// If the listener fires before loadMessage returns, mSource is still null and refresh
		// shows an empty list, which the refresh below then replaces.
		mConversation.getMessageLoader().addMessageListener(mMessageListener);
		mSource = mConversation.getMessageLoader().loadMessage(PAGE, null);
		refresh();
		// Opening the screen marks the whole system conversation read.
		mUserContext.getIMCore().getConversationService().markReaded(mConversation);
	}

	private void refresh() {
		mMessages.clear();
		if (mSource != null) {
			mMessages.addAll(mSource);
		}
		// the newest on top
		Collections.sort(mMessages, new Comparator<YWMessage>() {
			@Override
			public int compare(YWMessage a, YWMessage b) {
				// Sorts by time, newest first; for example, a message at time 200 is placed before
				// one at 100.
				return Long.valueOf(b.getTime()).compareTo(a.getTime());
			}
		});
		mAdapter.refreshData(mMessages);
	}

	/** 同意：入群邀请由系统会话交给群服务 */
	public void acceptToJoinTribe(YWMessage message) {
		// The cast requires that rows come from the system conversation's list.
		mConversation.accept((YWSystemMessage) message, new Done());
	}

	/** 拒绝 */
	public void refuseToJoinTribe(YWMessage message) {
		mConversation.reject((YWSystemMessage) message, new Done());
	}

	@Override
	protected void onDestroy() {
		// Null when onCreate finished early; then no listener was added and no adapter exists.
		if (mConversation != null) {
			mConversation.getMessageLoader().removeMessageListener(mMessageListener);
			mAdapter.recycle();
		}
		super.onDestroy();
	}

	/** 处理完后重画该行（回调可能在工作线程） */
	private class Done implements IWxCallback {
		@Override
		public void onSuccess(Object... result) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only redraws the current rows; mMessages is not rebuilt here.
					mAdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void onError(int code, final String info) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
					// A null or empty error text shows no toast.
					if (info != null && info.length() > 0) {
						Toast.makeText(TribeSystemMessageActivity.this, info, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		@Override
		public void onProgress(int progress) {
		}
	}
}
