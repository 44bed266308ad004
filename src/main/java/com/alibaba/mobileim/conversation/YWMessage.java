/*
 * Abstract chat message. Subclasses supply the id, content, author, timing, send and read state,
 * and the extension-info map. This class itself keeps the send-side settings: push info, whether
 * to save locally, degrade info and the local flag. addMsgExInfo and getMsgExInfo(String) build on
 * the abstract map accessors, and create the map on the first write, so a subclass may start with
 * no map.
 */
package com.alibaba.mobileim.conversation;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述一个消息内容抽象类。
 */
public abstract class YWMessage implements Serializable {
	private static final long serialVersionUID = -2149002680762819354L;

	/**
	 * 获取消息ID
	 * 
	 * @return
	 */
	public abstract long getMsgId();

	/** 消息内容（文本消息为文字，其它类型为对应的描述或地址） */
	public abstract String getContent();

	public abstract void setContent(String content);

	/**
	 * 获取会话ID
	 * 
	 * @return
	 */
	public abstract String getConversationId();

	/**
	 * 获取消息的子类型
	 * @see YWMessageType.SubType
	 * @return
	 */
	public abstract int getSubType();

	/**
	 * 返回关联的body对象
	 * <li>消息为YWMessage.SubType.Message_Text，返回为{@link YWTextMessageBody}类型</li>
	 * <li>消息为YWMessage.SubType.Message_Image，返回为{@link YWImageMessageBody}类型</li>
	 * <li>消息为YWMessage.SubType.Message_Audio，返回值为{@link YWAudioMessageBody}类型</li>
	 * <li>消息为YWMessage.SubType.Mesasge_TB_GIF，不可识别的消息</li>
	 * <li>消息为YWMessage.SubType.Message_Custom_66，返回值为{@link YWCustomMessageBody}类型</li>
	 * @return
	 */
	public abstract YWMessageBody getMessageBody();

	/**
	 * 获取作者的appkey
	 * 
	 * @return
	 */
	public abstract String getAuthorAppkey();

	/**
	 * 获取作者的userId
	 * 
	 * @return
	 */
	public abstract String getAuthorUserId();

	/**
	 * 获取作者的userName，该属性不保证每条消息都有值
	 * 
	 * @return
	 */
	public abstract String getAuthorUserName();

	public abstract YWMessageType.SendState getHasSend();

	/**
	 * 获取消息产生的时间
	 * 
	 * @return
	 */
	public abstract long getTime();
	
	/**
	 * 获取消息产生的时间，以毫秒为单位
	 * 
	 * @return
	 */
	public abstract long getTimeInMillisecond();

	private YWPushInfo pushInfo;
	/**
	 * Defaults to true; only an explicit setNeedSave(false) keeps a sent message out of local
	 * storage.
	 */
	private boolean needSave = true;
	private YWMessageDegradeInfo degradeInfo;

	/** 发送时带的推送设置，null为默认推送 */
	public YWPushInfo getPushInfo() {
		return pushInfo;
	}

	public void setPushInfo(YWPushInfo pushInfo) {
		this.pushInfo = pushInfo;
	}

	/**
	 * Defaults to false until setIsLocal(true) is called.
	 */
	private boolean isLocal;

	/** 本地生成的消息(如视频聊天的状态提示)，不是对方发来的 */
	public boolean isLocal() {
		return isLocal;
	}

	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	/** 群里@自己的消息是否已读 */
	public abstract boolean isAtMsgHasRead();

	/** 为false时消息发送后不存入本地 */
	public boolean isNeedSave() {
		return needSave;
	}

	public void setNeedSave(boolean needSave) {
		this.needSave = needSave;
	}

	/**
	 * 消息发送者的完整id（带前缀）
	 */
	public abstract String getAuthorId();

	/**
	 * 群消息中是否@了自己，非0表示@
	 */
	public abstract int getAtFlag();

	public YWMessageDegradeInfo getDegradeInfo() {
		return degradeInfo;
	}

	public void setDegradeInfo(YWMessageDegradeInfo degradeInfo) {
		this.degradeInfo = degradeInfo;
	}

	/**
	 * 消息扩展信息
	 */
	public abstract Map<String, String> getMsgExInfo();

	public abstract void setMsgExInfo(Map<String, String> msgExInfo);

	/**
	 * 在消息扩展信息里加一项
	 */
	public void addMsgExInfo(String key, String value) {
		Map<String, String> exInfo = getMsgExInfo();
		// When the subclass holds no map yet, a new HashMap goes to setMsgExInfo first, and the
		// put then writes into that same instance. An existing key is overwritten.
		if (exInfo == null) {
			exInfo = new HashMap<String, String>();
			setMsgExInfo(exInfo);
		}
		exInfo.put(key, value);
	}

	/**
	 * 消息扩展信息中key对应的值，没有时返回null
	 */
	public String getMsgExInfo(String key) {
		Map<String, String> exInfo = getMsgExInfo();
		// A missing map and a missing key both give null, so callers cannot tell them apart. With
		// no map, getMsgExInfo("k") returns null and creates nothing.
		return exInfo == null ? null : exInfo.get(key);
	}

	/**
	 * 对方是否已读，0 未读，1 已读
	 */
	public abstract int getMsgReadStatus();

	/**
	 * 群@消息被@的人中已读的人数
	 */
	public abstract int getReadCount();

	/**
	 * 群@消息被@的人中未读的人数
	 */
	public abstract int getUnreadCount();
}
