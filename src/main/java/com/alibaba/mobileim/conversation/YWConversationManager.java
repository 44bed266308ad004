package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

/**
 * 会话列表管理器
 */
public interface YWConversationManager {

	/**
	 * 推送给用户的监听器，当收到新消息时，会回调{@link IYWPushListener#onPush(YWMessage)}
	 * 另，如果用户登录了两个账号A和B（A和B不同即可）
	 * ，在前台进行消息的收发，如果此时切换到A用户的会话，界面上没有提示。这时切换到B用户的会话，会把A用户收到的消息直接推送到B用户.
	 * ，这是在某些情形下可能出现的异常现象，请开发者注意。
	 * 
	 */
	void addPushListener(IYWPushListener listener);

	/**
	 * Counterpart of addPushListener; pass the listener that was added so it stops receiving
	 * pushes.
	 */
	void removePushListener(IYWPushListener listener);

	/**
	 * 新增群消息监听，开发者可以在这个监听中对群消息进行处理、显示等。<br>
	 */
	void addTribePushListener(IYWTribePushListener listener);

	/**
	 * Counterpart of addTribePushListener.
	 */
	void removeTribePushListener(IYWTribePushListener listener);

	/**
	 * 新增客服消息监听，开发者可以在这个监听中对客服消息进行处理、显示等。<br>
	 * 如果监听不止一个，消息的处理是异步回调，这就需要开发者注意各个监听消息处理的顺序，比如自动答复的逻辑，可能就需要在去掉其它的监听后进行。
	 */
	void addP2PPushListener(IYWP2PPushListener listener);

	/**
	 * Removing the other P2P listeners is the ordering control that addP2PPushListener's doc
	 * relies on for logic such as auto-reply.
	 */
	void removeP2PPushListener(IYWP2PPushListener listener);

	/**
	 * 绑定未读消息总数的监听
	 * 添加两个listener，这两个listener会监听小未读数变更。
	 * 从而更新相应的未读数UI。
	 * @param listener
	 */
	void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener);

	/**
	 * Counterpart of addTotalUnreadChangeListener; unread UI bound through that listener stops
	 * updating once it is removed.
	 */
	void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener);

	/**
	 * 获取当前工作空间的所有添加到会话中的会话{@link YWConversation}
	 * 
	 * @return
	 */
	List<YWConversation> getConversationList();

	/**
	 * 获取最近会话
	 * 
	 * @param count 需要获取会话的数目
	 * @param includP2PConversation 是否拉取单聊会话
	 * @param includTribeConversation 是否拉取群聊会话
	 * @param callback 回调
	 */
	void getRecentConversations(int count, boolean includP2PConversation,
			boolean includTribeConversation, IWxCallback callback);

	/**
	 * 同步最近会话，启动时候调用，会把其他设备产生的最近会话同步过来
	 */
	void syncRecentConversations(IWxCallback callback);

	/**
	 * 删除会话
	 */
	void deleteConversation(YWConversation conversation);

	/**
	 * 删除所有会话
	 */
	void deleteAllConversation();

	/**
	 * 获取会话。
	 */
	YWConversation getConversation(EServiceContact contact);
	
	/**
	 * 获取会话
	 */
	@Deprecated
	YWConversation getConversationById(String conversationId);

	/**
	 * <font color="red">通过这个方法获取到的YWConversation可能为null，强烈建议开发者使用YWConversationCreater来获取YWConversation对象</font>
	 * @param conversationId
	 * @return
	 */
	YWConversation getConversationByConversationId(String conversationId);

	/**
	 * 获取会话
	 * 
	 * @param userId 参数的类型表示不用传入appkey，如果是有appkey的ywuserid请使用getConversationByUserId(String
	 *            conversationId, String appkey)
	 * @return
	 */
	YWConversation getConversationByUserId(String userId);

	/**
	 * Deprecated single-String lookup. getConversationByUserId(String) covers ids without an
	 * appkey, and getConversationByUserId(String, String) covers ids with one.
	 */
	@Deprecated
	YWConversation getConversation(String userId);

	/**
	 * 获取会话
	 * 
	 * @param userId
	 * @return
	 */
	YWConversation getConversationByUserId(String userId, String appkey);
	
	/**
	 * 获取群会话
	 * 
	 * @param tribe
	 * @return
	 */
	YWConversation getTribeConversation(long tribe);

	/**
	 * 获取群会话
	 * 
	 * @param tribeId 参数的类型表示不用传入appkey，如果群ywTribeId有appkey，请使用getTribeConversation(long tribe)
	 * @return
	 */
	@Deprecated
	YWConversation getConversation(long tribeId);

	/**
	 * 获取自定义会话
	 * 
	 */
	YWConversation getCustomConversation(String conversationId);

	/**
	 * 给会话做上置顶标记
	 * 
	 * @param conversation
	 */
	void setTopConversation(YWConversation conversation);

	/** 置顶或取消置顶，结果交给callback */
	void setTopConversation(YWConversation conversation, boolean isTop, IWxCallback callback);

	/**
	 * 会话置顶标记去掉，可能影响会话在最近列表中的位置，<br>
	 * 会话的默认排序方式为置顶初始方式，而后最新收消息的方式，由{@link YWConversationType}决定。
	 * 
	 * @param token
	 */
	void removeTopConversation(YWConversation token);

	/**
	 * 将所有会话的消息设置为已读
	 * 
	 */
	void markAllReaded();

	/**
	 * 将该会话的消息设置为已读
	 * 
	 * @param conversation
	 */
	void markReaded(YWConversation conversation);

	/**
	 * 获取所有的会话 的未读消息数目
	 * 
	 * @return
	 */
	int getAllUnreadCount();

	/**
	 * 会话状态监听器
	 * 
	 * @param listener
	 */
	void addConversationListener(IYWConversationListener listener);

	/**
	 * 移除某一个具体的会话状态监听器
	 * 
	 * @param listener
	 */
	void removeConversationListener(IYWConversationListener listener);

	/**
	 * 获取YWConversationCreater，用来获取会话对象
	 * @return
	 */
	YWConversationCreater getConversationCreater();

	/**
	 * 更改一个自定义会话的model
	 * @param model
	 * @return 如果自定义会话存在，会修改image 和名字 ，并且通知onLastMessageChanged
	 */
	boolean updateOrCreateCustomConversation(YWCustomConversationUpdateModel model);

	/**
	 * 临时会话（还没有消息）进入会话列表，排到它应在的位置
	 */
	void updateConversationPositionInCvsList(YWConversation conversation);
}
