package com.alibaba.mobileim.lib.model.message;

/**
 * 动态卡片的更新指令：不入库也不展示，只把 originMsgId 那条 add 消息标记为需要更新
 */
public class UpdateDynamicMessage extends DynamicMessage {

	/** 要更新的 add 消息的 msgId */
	public String originMsgId;

	public UpdateDynamicMessage() {
		super();
	}

	public String getOriginMsgId() {
		return originMsgId;
	}

	public void setOriginMsgId(String originMsgId) {
		this.originMsgId = originMsgId;
	}
}
