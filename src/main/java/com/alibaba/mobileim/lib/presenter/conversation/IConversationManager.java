/*
 * Manages all conversations of one account. It loads recent conversations and their latest
 * messages, finds a conversation by ID, creates temporary ones, removes them, marks them read,
 * pins them and updates custom ones. Loading methods report through IWxCallback, while lookups and
 * counts return directly. It also keeps separate listener registries for total unread changes,
 * general pushes, P2P pushes, tribe pushes and conversation events, each with an add and remove
 * pair that callers should match. Group-specific work is reached through the tribe plugin manager.
 */
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomConversationUpdateModel;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeConversationManager;

import java.util.List;
import java.util.Set;

public interface IConversationManager {
	/**
	 * 加载所有会话的最新消息
	 * 
	 * @param callback
	 */
	void getLatestConversationMessages(IWxCallback callback);
	

	/**
	 * 加载最新的 count 条会话
	 * 
	 * @param count
	 *            条会话的数量
	 *
	 * @param isTribe
	 */
	void getRecentConversations(int count, boolean isDesc,boolean isTribe, IWxCallback callback);

	/**
	 * 加载其他会话的最新消息
	 *
	 * @param maxCount
	 */
	void loadRecentConversationMessages(int maxCount, IWxCallback callback);

	/**
	 * 获取指定会话id的会话
	 * 
	 * @param cvsId
	 *            会话id
	 * @return 指定会话id的会话
	 */
	YWConversation getConversation(String cvsId);

	/**
	 * 获取当前会话列表
	 * 
	 * @return 会话列表
	 */
	List<YWConversation> getConversationList();

	/**
	 * 标记所有联系人为已读
	 */
	void markAllReaded();

	/**
	 * 创建临时会话
	 * 
	 */
	YWConversation createTempConversation(String userId, int appId);

	/**
	 * 
	 * 删除指定的会话
	 * 
	 * @param conversation
	 */
	public void removeConversation(YWConversation conversation);

	/**
	 * Overload that takes an identity string instead of a conversation object.
	 */
	public void removeConversation(String identify);

	/**
	 * Removes every conversation, unlike the two single-item overloads above.
	 */
	public void removeAllConversation();
	
	/**
	 * 获取当前的消息总量监听器
	 */
	Set<IYWConversationUnreadChangeListener> getTotalConversationUnreadChangeListeners();

	/**
	 * The listeners added here are the ones in the set returned by
	 * getTotalConversationUnreadChangeListeners.
	 */
	void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener);

	void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener);

	/**
	 * Returns synchronously, unlike the loaders that use IWxCallback.
	 */
	int getTotalUnreadMsgCount();

	/**
	 * 置顶或取消置顶一个会话
	 * @param cvs 会话
	 * @param isTop 是否要置顶
	 * @param callback 回调
	 */
	void setTop(YWConversation cvs, boolean isTop, IWxCallback callback);


	/**
	 * General push listeners; P2P and tribe pushes have their own registries below.
	 */
	public void addConversationListener(IYWPushListener listener);
	
	public void removeConversationListener(IYWPushListener listener);

    /**
     * A registry separate from the push listeners above, for IYWConversationListener events.
     */
    void addListener(IYWConversationListener listener);

    void removeListener(IYWConversationListener listener);
	
	/**
	 *  添加P2P消息监听器
	 * @param listener
	 */
	public void addP2PPushListener(IYWP2PPushListener listener);
	public void removeP2PPushListener(IYWP2PPushListener listener);
	
	/**
	 * 添加群消息监听器
	 * @param listener
	 */
	public void addTribePushListener(IYWTribePushListener listener);
	
	public void removeTribePushListener(IYWTribePushListener listener);

	/**
	 * Unlike most mutators here, it reports its outcome as a boolean instead of a callback.
	 */
	boolean updateCustomConversation(YWCustomConversationUpdateModel model);

	/**
	 * 将某个会话所有消息标记为已读
	 * @param conversation
	 */
	void markAllRead(YWConversation conversation);

	/**
	 * 群插件的会话管理，没有集成群插件时为null
	 */
	IXTribeConversationManager getIXTribeConversationMgr();
}
