package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

/**
 * Factory for conversations, handed out by YWConversationManager.getConversationCreater(). The
 * manager's getConversationByConversationId may return null, so callers are pointed here instead.
 */
public abstract class YWConversationCreater {

	/**
	 * 创建会话。注意，首先要判断有没有。 在多层会话中通过这个方法获取YWConversation，并开始会话。
	 * 因为可能这个用户对应的客服已经不在线 ，那么进入的会话就是默认的会话
	 * 即在会话界面不能用下面函数(sendMessage(String,IWxCallback)中的参数)获得userId来判断是否是多层会话。
	 * @param contact
	 * @return
	 */
	public abstract YWConversation createConversation(EServiceContact contact);

	/**
	 * 创建会话。
	 * 
	 * @param userId
	 * @return
	 */
	public abstract YWConversation createConversationIfNotExist(
			String userId);


	/**
	 * @param contact
	 * @return
	 */
	public abstract YWConversation createConversationIfNotExist(
			IYWContact contact);

	/**
	 * 自定义消息会话，比如'系统消息'。
	 * 对于自定义的会话，直接通过new 的方式来创建会话
	 * @param conversationId
	 * @param conversationType
	 * @return
	 */
	public abstract YWConversation createCustomConversation(String conversationId, YWConversationType conversationType);

	/**
	 * 如果是一个群组。YWTribe类有一个方法getTribeId()
	 * 
	 * @param tribeId
	 * @return 如果收到了群的消息，会自动创建群的会话，所以这个方法只需要针对群已经存在，但是还没有收到消息，创建群会话，或者群会话被删除后，重新创建会话的时候使用。
	 */
	public abstract YWConversation createTribeConversation(long tribeId);


	/**
	 * 淘宝群（AMP群）子群的会话
	 */
	public abstract YWConversation createAMPChildTribeConversation(String conversationId);
}
