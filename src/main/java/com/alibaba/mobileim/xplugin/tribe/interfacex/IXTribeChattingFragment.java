/*
 * Declares the group-chat extension a chatting fragment delegates to, covering member nicknames,
 * @-mention spans, unread @-message lists, title rendering and list scrolling. initData and
 * initView pass in the contact service, user context, handler, list view, adapter, reply bar and
 * presenter it works on. onCreate, onStop and onDestroy tie it to the hosting fragment's
 * lifecycle, and getUserVisibleHint and startActivity follow Fragment's methods of the same name.
 */
package com.alibaba.mobileim.xplugin.tribe.interfacex;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.tribe.listener.IChattingFragment;
import com.alibaba.mobileim.xplugin.tribe.listener.IChattingReplyBar;
import com.alibaba.mobileim.xplugin.tribe.listener.INormalChattingDetailPresenter;
import com.alibaba.mobileim.xplugin.tribe.listener.IPullToRefreshView;
import com.alibaba.mobileim.xplugin.tribe.listener.ITribeChattingDetailAdapter;
import com.alibaba.util.IKeepClassForProguard;

import java.util.List;
import java.util.Map;

public interface IXTribeChattingFragment extends IKeepClassForProguard{
	/**
	 * Shared key string; implementations that write and read this entry must use the same constant
	 * so both sides agree.
	 */
	public static final String SEND_AT_MSG_UNREADLIST = "sendAtMsgUnreadList";

	/**
	 * The IChattingFragment argument gives the implementation a way to call back into the fragment
	 * that hosts it.
	 */
	public void initData(int currentItem,	IYWContactService mContactService, UserContext mUserContext, String mCurrentTribeName, Handler mHandler, IChattingFragment mChattingFragment);


	/**
	 * 初始化mIsAtEnable=是否是群Chatting，并getTribeMembers获取群成员信息
	 * 
	 */
	public boolean initTribeChatting();
	
	/**
	 * 群聊天详情创建View
	 * 
	 * @param mListView
	 * @param pullView
	 * @param mMessagesList
	 * @param mMessagesAdapter
	 * @param mReplyBar
	 * @param mPresenter
	 * @param mCurrentTribeName
	 * @param tvTitle
	 */
	public void initView(ListView mListView, IPullToRefreshView pullView, List<YWMessage> mMessagesList, ITribeChattingDetailAdapter mMessagesAdapter, IChattingReplyBar mReplyBar, INormalChattingDetailPresenter mPresenter, String mCurrentTribeName, final TextView tvTitle);
	
	public void renderChatTopViewForAmp();

	/**
	 * 打开群聊天界面
	 * 
	 */
	public void initTitle();
	public List<YWMessage> getMessagesListCopy();
	
	public boolean disposeAtMsgClickFromRecList();
	
	/**
	 * The group id is a long, the same type the channel interfaces take for tribeId.
	 */
	public long getTribeId();
	
	public void onInvisibleItemComing();

	public void onTribeScrollChanged();

	public void scrollToBottom();
	
	public void onDestroy();
	
	public void startActivity(final Intent intent);
	
	//===========@消息相关接口实现
	public void setAtEnable(boolean isAtEnable);
	
	public void getTribeMembersWithNick();
	public void getTribeMembersFromServer();
	
	public void initUnReadAtMsg();

	/**
	 * 检测是否需要请求接口加载Messages中@未读消息列表，然后进行加载
	 * 
	 */
	public void checkLoadUnreadAtMsgList();
	/**
	 * 加载Messages中@未读消息列表
	 * 
	 */
	public void loadUnreadAtMsgList();
	public void setYwMessageList(List<YWMessage> mYwMessageList);

	/**
	 * Takes a received message and its displayed text; returning CharSequence instead of String
	 * lets the result carry spans, not only plain characters.
	 */
	public CharSequence disposeAtSpanForRecMsg(UserContext context, YWMessage message, CharSequence str);
	public Map<String, String> getTribeMembersNickCache();
	public void handleAtMembers(YWMessage msg);
	public void initAtView(View rootView);
	public void loadMsgContext(final YWMessage message, final int requestCount,
			final int flag);
	public void onCreate();
	public void onStop();
	public void setListView(ListView mListView);
	public void setPullRefreshListView(IPullToRefreshView mPullRefreshView);
	public void setAdapter(ITribeChattingDetailAdapter mAdapter);
	public void restoreMessageList();
	public void specialHandleCloudSyncWithAtMessage();
	public void sendAtAckForMsg(YWMessage msg);
	
	public void updateMemberNick(int nick, YWMessage ywMessage);

	public void updateTribeName(Message message);

	public boolean sendAtMsgByIntent(Intent intent);
	
	/**
	 * Same name and signature as Fragment.getUserVisibleHint, so callers can ask whether the
	 * screen is currently shown to the user.
	 */
	public boolean getUserVisibleHint();
	
	public String getTribeForwardSummary(String summary);

	/**
	 * Plain int codes ABOVE 0, BELOW 1 and BOTH 2 rather than an enum, so any other int still
	 * compiles wherever these are passed.
	 */
	public static class RangeFlag {
		public static final int ABOVE = 0;
		public static final int BELOW = 1;
		public static final int BOTH = 2;
	}

}
