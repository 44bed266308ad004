/*
 * A P2P conversation with a shop, where messages may go to one of several service accounts rather
 * than to the conversation ID itself. The model's contact IDs act as a history ordered oldest to
 * newest, and updateConversation updates it whenever the newest message comes from someone else.
 * setTargetId picks an online account: the requested one, then the history from newest to oldest,
 * then message authors, and finally the conversation ID. checkTargetId runs that choice again and,
 * if setDefaultTargetId set a default, posts a notice to the message list.
 */
package com.alibaba.mobileim.lib.presenter.conversation;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.conversation.ConversationModel;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.contact.IIMContact;

import java.util.List;

public class ShopConversation extends P2PConversation implements IShopConversation{

	/**
	 * Set by setDefaultTargetId only when the default differs from the conversation ID;
	 * checkTargetId reads it and clears it.
	 */
	private boolean hasSetDefault;//是否设置过默认接待的ID

	public ShopConversation(Account wxContext, IConversation.IConversationListListener listener,
			ConversationModel conversationModel, Context context) {
		super(wxContext,listener, conversationModel, context);
		String[] ids = conversationModel.getContactLids();
		if(ids != null && ids.length > 0){
			// The newest history entry is chosen; the parent constructor has already set the
			// target to the conversation ID.
			setTargetId(ids[ids.length-1]);
		}
	}
	
	@Override
	public void setTargetId(String targetId) {
		// Empty IDs and the user's own ID are ignored, and the current target stays as it is.
		if(TextUtils.isEmpty(targetId) || TextUtils.equals(targetId, mWxAccount.getLid())){
			return;
		}
		IIMContact contact = mContactManager.getContact(targetId);
		//targetId在线时直接使用
		if(contact != null && contact.getOnlineStatus() == 0){
			changeTarget(targetId);
			return;
		}
		//当targetId不在线或没有该联系人，取历史中其它在线lid
		String[] ids = mConversationModel.getContactLids();
		if(ids != null){
			// Walks backwards because the newest entries are at the end.
			for(int i=ids.length-1; i>=0; i--){
				String id = ids[i];//倒序找出最新的一个联系人
				if(TextUtils.equals(targetId, id) || TextUtils.equals(mConversationModel.getConversationId(), id)){//不找targetId和会话id
					continue;
				}
				IIMContact secContact = mContactManager.getContact(id);
				if(secContact != null && secContact.getOnlineStatus() == 0){
					changeTarget(id);
					return;
				}
			}
		}
		//当targetId不在线或没有该联系人，取最新消息中的客服
		List<YWMessage> messages = mMessageList.getList();
		// Skips messages written by the user, by the rejected target, or by the conversation ID
		// itself.
		for(YWMessage message : messages){
			IMsg msg = (IMsg)message;
			if(AccountUtils.equalAccount(msg.getAuthorId(), mWxAccount.getLid()) || TextUtils.equals(msg.getAuthorId(), targetId) 
					|| TextUtils.equals(msg.getAuthorId(), mConversationModel.getConversationId())){//如果是自己发送的，不选择
				continue;
			}
			IIMContact secContact = mContactManager.getContact(msg.getAuthorId());
			if(secContact != null && secContact.getOnlineStatus() == 0){
				changeTarget(msg.getAuthorId());
				return;
			}
		}
		//历史和当前消息中都没有在线客服，设置成conversationId
		changeTarget(mConversationModel.getConversationId());
	}
	
	/**
	 * Sets the field directly, skipping the overridden setTargetId and its selection.
	 */
	private void changeTarget(String targetId){
		this.mTargetId = targetId;
	}

	@Override
	protected IMsg updateConversation(int status, boolean needToast,
			int authStatus, final int flag) {
		// The base update runs first; the history below is then adjusted from the newest message.
		IMsg msg = super.updateConversation(status, needToast, authStatus, flag);
		
		IMsg message = (IMsg)mMessageList.getLastestMsg();
		if(message != null && !AccountUtils.equalAccount(mWxAccount.getLid(), message.getAuthorId())){
			String authorId = message.getAuthorId();
			String[] ids = mConversationModel.getContactLids();
			if(ids == null || ids.length == 0){
				//没有id，直接存储
				ids = new String[1];
				ids[0] = authorId;
				mConversationModel.setUserIds(ids);
			}
			else{
				//有id，查找id下标，如果下标不对，调整，如果没有id，添加到最后一个
				if(!TextUtils.equals(ids[ids.length-1], authorId)){//不是最后一个lid
					// A known author moves to the end and the entries after it shift left: for
					// [A,B,C] and author A, i=0 gives B, i=1 gives C, i=2 gives A, so [B,C,A]. An
					// unknown author D is appended, giving [A,B,C,D].
					boolean isIn = false;
					for(int i=0, length=ids.length; i<length; i++){
						String id = ids[i];
						if(!isIn && TextUtils.equals(id, authorId)){//lid之前出现过
							isIn = true;
						}
						if(isIn){
							if(i+1 < ids.length){
								ids[i] = ids[i+1];
							}else{//最后一个lid
								ids[i] = authorId;
							}
						}
					}
					if(!isIn){//新的lid
						String[] newIds = new String[ids.length+1];
						newIds[ids.length] = authorId;
						for(int i=0,length=ids.length; i<length; i++){
							newIds[i] = ids[i];
						}
						mConversationModel.setUserIds(newIds);
					}else{
						mConversationModel.setUserIds(ids);
					}
				}
			}
			// The target follows the author only when needToast is set and status is positive.
			if(needToast && status > 0 && !TextUtils.equals(authorId, mWxAccount.getLid())){
				changeTarget(authorId);
			}
		}
		return msg;
	}
	
	@Override
	public boolean isP2PConversation() {
		// Always true, whatever type the model holds.
		return true;
	}

	/**
	 * The old target is kept so the result can be compared. If it did not change, the notice says
	 * it is serving; if it changed, the notice says the old one is offline. Both notices pass the
	 * old ID, and the flag is cleared whether or not a notice was shown.
	 */
	public void checkTargetId() {
		String targetId = mTargetId;
		setTargetId(mTargetId);
		if (hasSetDefault) {
			if (TextUtils.equals(targetId, mTargetId)) {
				IIMContact contact = mContactManager.getContact(mTargetId);
				String name = contact != null ? contact.getShowName() : AccountUtils.getShortUserID(mTargetId);
				mMessageList.changeTarget(targetId, name+"为您服务");
			} else {
				IIMContact contact = mContactManager.getContact(targetId);
				String name = contact != null ? contact.getShowName() : AccountUtils.getShortUserID(targetId);
				mMessageList.changeTarget(targetId, name+"不在线，将分配其它客服为您服务");
			}
		}
		hasSetDefault = false;//设置过ID,重置状态
	}

	/**
	 * Assigns directly, with no online check; the flag makes the next checkTargetId post a notice.
	 */
	protected void setDefaultTargetId(String targetId) {
		mTargetId = targetId;
		// targetId与会话id不同时，之后显示提示
		if (!TextUtils.equals(mConversationModel.getConversationId(),
				targetId)) {
			hasSetDefault = true;
		}
	}

}
