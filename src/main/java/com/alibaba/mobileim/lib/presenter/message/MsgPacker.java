/*
 * Converts channel-layer IMsg objects into the Message model used for storage and display, with
 * one instance per user id. unpackMessage picks the Message subclass, then initMessage copies the
 * shared and type-specific fields, using the user id to decide whether a message counts as
 * received. A withdraw notice either rewrites a message already in the in-memory list or is
 * written to the database directly. Cloud history is filtered so that only the notice survives.
 * Instances come only from getMsgPacker.
 */
package com.alibaba.mobileim.lib.presenter.message;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.IGeoMsg;
import com.alibaba.mobileim.channel.message.IImageContentMsg;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.ITribeSysMsg;
import com.alibaba.mobileim.channel.message.dynamic.DynamicMsg;
import com.alibaba.mobileim.channel.message.template.ITemplateMsg;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.datamodel.IDBModel;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.model.message.AddDynamicMessage;
import com.alibaba.mobileim.lib.model.message.DynamicMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.model.message.UpdateDynamicMessage;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.xplugin.tribe.ITribeMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 把通道层收到的消息（IMsg）转成本地存储、展示用的 Message；每个登录账号一个
 */
public class MsgPacker {

	/** 撤回通知的消息类型 */
	private static final int WITHDRAW_SUBTYPE = 65360;

	/**
	 * Cache of packers keyed by user id. getMsgPacker adds entries and this class never removes
	 * them, so each id keeps the same instance.
	 */
	private static final Map<String, MsgPacker> sPackers = new HashMap<String, MsgPacker>();

	/**
	 * Compared with each message's author id to tell this user's own messages from received ones.
	 */
	private final String mUserId;
	private Account mAccount;

	private MsgPacker(String userId) {
		mUserId = userId;
	}

	/**
	 * Synchronized so that two threads asking for the same new id cannot create two packers. A
	 * null id is a valid HashMap key and gets its own packer.
	 */
	public static synchronized MsgPacker getMsgPacker(String userId) {
		MsgPacker packer = sPackers.get(userId);
		if (packer == null) {
			packer = new MsgPacker(userId);
			sPackers.put(userId, packer);
		}
		return packer;
	}

	public void setAccount(Account account) {
		mAccount = account;
	}

	/**
	 * 转成 Message；模板消息转成 TemplateMessage，动态卡片消息按 add/update 转成 AddDynamicMessage/UpdateDynamicMessage。
	 * authorName 不为空时用它作作者名
	 */
	public Message unpackMessage(IMsg msg, String authorName) {
		if (msg == null) {
			return null;
		}
		Message message;
		// The template check runs first, so a message that is both an ITemplateMsg and a
		// DynamicMsg becomes a TemplateMessage.
		if (msg instanceof ITemplateMsg) {
			ITemplateMsg templateMsg = (ITemplateMsg) msg;
			TemplateMessage templateMessage = new TemplateMessage();
			templateMessage.setTmpid(templateMsg.getTmpid());
			templateMessage.setTmp(templateMsg.getTmp());
			templateMessage.setAction(templateMsg.getAction());
			templateMessage.setData(templateMsg.getData());
			templateMessage.setLayout(templateMsg.getLayout());
			templateMessage.setTitle(templateMsg.getTitle());
			templateMessage.setSummary(templateMsg.getSummary());
			templateMessage.setIcon(templateMsg.getIcon());
			templateMessage.setGroupid(templateMsg.getGroupid());
			templateMessage.setExpiretime(templateMsg.getExpiretime());
			templateMessage.setDegreeType(templateMsg.getDegreeType());
			templateMessage.setDegreeText(templateMsg.getDegreeText());
			templateMessage.setGroupType(templateMsg.getGroupType());
			templateMessage.setUsertrackArgs(templateMsg.getUsertrackArgs());
			message = templateMessage;
		} else if (msg instanceof DynamicMsg) {
			DynamicMsg dynamicMsg = (DynamicMsg) msg;
			DynamicMessage dynamicMessage;
			// Calling equals on the constant keeps a null dynamic type from throwing. A null type,
			// or any type that is neither update nor add, becomes a plain DynamicMessage.
			if (DynamicMsg.TYPE_UPDATE.equals(dynamicMsg.getDynamicType())) {
				UpdateDynamicMessage updateMessage = new UpdateDynamicMessage();
				updateMessage.setOriginMsgId(dynamicMsg.getOriginMsgId());
				dynamicMessage = updateMessage;
			} else if (DynamicMsg.TYPE_ADD.equals(dynamicMsg.getDynamicType())) {
				dynamicMessage = new AddDynamicMessage();
			} else {
				dynamicMessage = new DynamicMessage();
			}
			dynamicMessage.bizUuid = dynamicMsg.getBizUuid();
			dynamicMessage.bizType = dynamicMsg.getBizType();
			dynamicMessage.setBizAccount(dynamicMsg.getBizAccount());
			message = dynamicMessage;
		} else {
			message = new Message();
		}
		// Passes a null conversation id, so the result has no conversation id unless the caller
		// sets one, as unpackWithdrawMessage does.
		initMessage(message, msg, null);
		// Runs after initMessage because that step copies the message's own author name. A null or
		// empty authorName keeps the copied name.
		if (!TextUtils.isEmpty(authorName)) {
			message.setAuthorName(authorName);
		}
		return message;
	}

	/**
	 * 把 msg 的共同字段（及图片、语音、位置、群消息的字段）抄到 message 上；收到的消息记为已收到
	 */
	public void initMessage(Message message, IMsg msg, String conversationId) {
		message.setMsgId(msg.getMsgId());
		message.setRealMsgId(msg.getRealMsgId());
		message.setTime(msg.getTime());
		message.setMillisecondTime(msg.getMillisecondTime());
		message.setAuthorId(msg.getAuthorId());
		message.setAuthorName(msg.getAuthorName());
		message.setContent(msg.getContent());
		message.setSubType(msg.getSubType());
		message.setCustomMsgSubType(msg.getCustomMsgSubType());
		message.setFrom(msg.getFrom());
		message.setMsgExInfo(msg.getMsgExInfo());
		message.setMsgReadStatus(msg.getMsgReadStatus());
		message.setShowType(msg.getShowType());
		// A null conversationId leaves whatever conversation id the message already had.
		if (conversationId != null) {
			message.setConversationId(conversationId);
		}
		// 别人发来的消息
		if (!TextUtils.equals(mUserId, msg.getAuthorId())) {
			// Messages authored by this user keep their existing send state and direction.
			// Direction 1 is set only together with the received state.
			message.setHasSend(YWMessageType.SendState.received);
			message.setDirection(1);
		}
		// The type checks below are separate ifs, not else-if, so a message that implements
		// several interfaces gets every matching group of fields.
		if (msg instanceof IImageMsg) {
			IImageMsg image = (IImageMsg) msg;
			message.setPreviewUrl(image.getImagePreUrl());
			message.setWidth(image.getWidth());
			message.setHeight(image.getHeight());
			message.setFileSize(image.getFileSize());
			message.setMimeType(image.getMimeType());
			message.setSendImageResolutionType(image.getSendImageResolutionType());
		}
		if (msg instanceof IAudioMsg) {
			message.setPlayTime(((IAudioMsg) msg).getPlayTime());
		}
		if (msg instanceof IGeoMsg) {
			message.setLatitude(((IGeoMsg) msg).getLatitude());
			message.setLongitude(((IGeoMsg) msg).getLongitude());
		}
		if (msg instanceof ITribeSysMsg) {
			ITribeSysMsg tribeSysMsg = (ITribeSysMsg) msg;
			message.setChangerId(tribeSysMsg.getChangerId());
			message.setChangerName(tribeSysMsg.getChangerName());
			message.setMasterId(tribeSysMsg.getMasterId());
		}
		if (msg instanceof ITribeMsg) {
			ITribeMsg tribeMsg = (ITribeMsg) msg;
			message.setAtFlag(tribeMsg.getAtFlag());
			message.setAtMemberList(tribeMsg.getAtMemberList());
			message.setAtMsgAckUid(tribeMsg.getAtMsgAckUid());
			message.setAtMsgAckUUid(tribeMsg.getAtMsgAckUUid());
			message.setAtMsgAck(tribeMsg.isAtMsgAck());
			message.setAtMsgHasRead(tribeMsg.isAtMsgHasRead());
		}
	}

	/**
	 * 对方撤回了一条消息（撤回通知与原消息同 id）：列表里那条消息换成撤回通知的内容和类型，并加入待写库的 models；
	 * 列表里没有时只把撤回通知写库，盖掉库里的原消息（同 id、作者、会话的行：models 的插入会被唯一约束拒掉，所以用 replace）
	 *
	 * @return 列表里被改的消息；没有时为 null
	 */
	public Message unpackWithdrawMessage(List<YWMessage> list, List<IDBModel> models, IMsg withdrawMsg,
			String conversationId) {
		// Matches on both message id and author id. For example, a withdraw notice with id 42 from
		// user A changes only A's message 42, not another author's message 42. The first match
		// wins and the method returns.
		for (YWMessage item : list) {
			if (item instanceof Message && item.getMsgId() == withdrawMsg.getMsgId()
					&& TextUtils.equals(item.getAuthorId(), withdrawMsg.getAuthorId())) {
				Message message = (Message) item;
				message.setContent(withdrawMsg.getContent());
				message.setSubType(withdrawMsg.getSubType());
				// The changed message is queued in models for the caller to persist; nothing is
				// written to the database on this path.
				models.add(message);
				return message;
			}
		}
		// Fallback for when the original message is not loaded in the list: the notice is built as
		// a new Message carrying the sender's author name.
		Message message = unpackMessage(withdrawMsg, withdrawMsg.getAuthorName());
		message.setConversationId(conversationId);
		// Written immediately under this packer's user id. It uses replace rather than insert, so
		// a stored row for the same message is overwritten.
		DataBaseUtils.replaceValue(IMChannel.getApplication(), Constract.Messages.CONTENT_URI, mUserId,
				message.getContentValues());
		return null;
	}

	/**
	 * 漫游下来的消息里，被撤回的原消息去掉，只留撤回通知（subType 65360，与原消息同 id）
	 */
	public void handleCloudWithdrawMessage(List<IMsg> msgs, String conversationId) {
		if (msgs == null || msgs.isEmpty()) {
			return;
		}
		// The first pass collects the ids of withdraw notices and the second removes other
		// messages that share those ids. Doing it in two passes makes the result the same wherever
		// the notice sits in the list.
		Set<Long> withdrawIds = new HashSet<Long>();
		for (IMsg msg : msgs) {
			if (msg.getSubType() == WITHDRAW_SUBTYPE) {
				withdrawIds.add(msg.getMsgId());
			}
		}
		if (withdrawIds.isEmpty()) {
			return;
		}
		// Removes through the iterator, so msgs must be a mutable list. Example: [id 5 text, id 5
		// withdraw notice, id 6 text] becomes [id 5 notice, id 6 text].
		for (Iterator<IMsg> it = msgs.iterator(); it.hasNext();) {
			IMsg msg = it.next();
			if (msg.getSubType() != WITHDRAW_SUBTYPE && withdrawIds.contains(msg.getMsgId())) {
				it.remove();
			}
		}
	}

	/**
	 * 图文混排消息（subType 7）：按通道给出的字段转成一条 Message
	 */
	public List<Message> unpackImageContentMsg(IImageContentMsg msg) {
		// Returns a one-element list, or an empty list when unpacking yields null.
		List<Message> messages = new ArrayList<Message>(1);
		Message message = unpackMessage(msg, msg.getAuthorName());
		if (message != null) {
			messages.add(message);
		}
		return messages;
	}
}
