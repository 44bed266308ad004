package com.alibaba.mobileim.lib.presenter.message;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.ITribeSysMsg;
import com.alibaba.mobileim.channel.message.template.ITemplateMsg;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.xplugin.tribe.ITribeMsg;

import java.util.HashMap;
import java.util.Map;

/**
 * 把通道层收到的消息（IMsg）转成本地存储、展示用的 Message；每个登录账号一个
 */
public class MsgPacker {

	private static final Map<String, MsgPacker> sPackers = new HashMap<String, MsgPacker>();

	private final String mUserId;
	private Account mAccount;

	private MsgPacker(String userId) {
		mUserId = userId;
	}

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
	 * 转成 Message；模板消息转成 TemplateMessage。authorName 不为空时用它作作者名
	 */
	public Message unpackMessage(IMsg msg, String authorName) {
		if (msg == null) {
			return null;
		}
		Message message;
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
		} else {
			message = new Message();
		}
		initMessage(message, msg, null);
		if (!TextUtils.isEmpty(authorName)) {
			message.setAuthorName(authorName);
		}
		return message;
	}

	/**
	 * 把 msg 的共同字段（及图片、语音、群消息的字段）抄到 message 上；收到的消息记为已收到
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
		if (conversationId != null) {
			message.setConversationId(conversationId);
		}
		// 别人发来的消息
		if (!TextUtils.equals(mUserId, msg.getAuthorId())) {
			message.setHasSend(YWMessageType.SendState.received);
			message.setDirection(1);
		}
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
}
