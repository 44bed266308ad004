/*
 * Reads and sets bit flags that a message stores as a decimal number string under the msg_feature
 * key of its extension map. parse turns that string into a long and treats empty or non-numeric
 * text as no flags. featureOf fetches the string from an IMsg, and each boolean check masks a
 * single bit of the result.
 */
package com.alibaba.mobileim.channel.message;

import android.text.TextUtils;

import java.util.Map;

/**
 * 消息扩展字段 msg_feature 中的特性位
 */
public class MsgFeatureUtil {

	public static final String KEY_MSG_FEATURE = "msg_feature";
	/** 发送方要求真实已读回执 */
	public static final long FEATURE_REAL_READED = 0x1;
	/** 不计未读 */
	public static final long FEATURE_NO_READ = 0x2;
	/** 不更新最近联系人的最后一条消息 */
	public static final long FEATURE_NO_LAST_RCT = 0x4;

	/**
	 * Only decimal text is accepted, after trimming: " 6 " gives 6, while "0x2" or "abc" give 0.
	 */
	private static long parse(String feature) {
		if (TextUtils.isEmpty(feature)) {
			return 0;
		}
		try {
			return Long.parseLong(feature.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long featureOf(IMsg msg) {
		if (msg == null) {
			return 0;
		}
		Map<String, String> ex = msg.getMsgExInfo();
		return ex == null ? 0 : parse(ex.get(KEY_MSG_FEATURE));
	}

	/**
	 * Returns the combined number, not a string: "2" gives 2|1 = 3, and null gives 1.
	 */
	public static long addMsgRealReadedFeature(String feature) {
		return parse(feature) | FEATURE_REAL_READED;
	}

	/**
	 * A null message, a missing map or a missing key all count as 0, so the check is false. A
	 * value of "6" sets both the 2 and 4 bits, so this check and isNoLastRct are both true.
	 */
	public static boolean isNoRead(IMsg msg) {
		return (featureOf(msg) & FEATURE_NO_READ) != 0;
	}

	public static boolean isNoLastRct(IMsg msg) {
		return (featureOf(msg) & FEATURE_NO_LAST_RCT) != 0;
	}
}
