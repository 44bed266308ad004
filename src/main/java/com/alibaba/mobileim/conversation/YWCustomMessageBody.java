/*
 * Extends the base body with a transparent flag and an optional degrade strategy. It can also tell
 * whether its JSON content carries a customType beginning with "140".
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.conversation.custommsg.YWDegradeStrategy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息体：content为开发者定义的JSON，transparentFlag为1时是透传消息（不显示、不计未读）。
 */
public class YWCustomMessageBody extends YWMessageBody {

	private static final long serialVersionUID = 1L;

	private int transparentFlag;
	private YWDegradeStrategy degradeStrategy;

	/** 不支持该消息的版本怎样显示 */
	public YWDegradeStrategy getDegradeStrategy() {
		return degradeStrategy;
	}

	public void setDegradeStrategy(YWDegradeStrategy degradeStrategy) {
		this.degradeStrategy = degradeStrategy;
	}

	public int getTransparentFlag() {
		return transparentFlag;
	}

	public void setTransparentFlag(int transparentFlag) {
		this.transparentFlag = transparentFlag;
	}

	/** 语音聊天的信令消息：content中customType为140xx */
	public boolean isInternalVoiceChatMsg() {
		String content = getContent();
		if (content == null) {
			return false;
		}
		// Content that does not parse as a JSON object throws JSONException and yields false, as
		// null content does above. For example, content {"customType":"14001"} returns true, while
		// {"customType":"20001"} returns false.
		try {
			String customType = new JSONObject(content).optString("customType");
			return customType.startsWith("140");
		} catch (JSONException e) {
			return false;
		}
	}
}
