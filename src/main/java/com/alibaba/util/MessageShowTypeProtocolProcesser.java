/*
 * Keeps an image message's show type and its URL's showType parameter in step. One method reads
 * the flag from the URL into the message, and the other writes the message's type back into the
 * URL. Both act only on network URLs.
 */
package com.alibaba.util;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.helper.WXMsgSendHandler;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;

/**
 * 图片消息的展示方式（showType）与其URL中的showType参数保持一致：showType=1 为无气泡展示，
 * 没有该参数为默认展示
 */
public class MessageShowTypeProtocolProcesser {
	private static final String TAG = "MessageShowTypeProtocolProcesser";

	// 根据URL中的showType标记设置消息的展示方式
	public static void reworkMessageToSetShowTypeByURL(IMsg msg) {
		String url = msg.getContent();
		if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
			return;
		}
		// Any occurrence of this text counts, wherever it sits in the URL.
		if (url.contains("showType=1")) {
			msg.setShowType(YWEnum.MessageShowType.WITHOUT_BUBBLE);
		} else {
			msg.setShowType(YWEnum.MessageShowType.DEFAULT);
		}
		WxLog.d(TAG, "@MESSAGE@SEND", "set show type to " + msg.getShowType());
	}

	/**
	 * 按展示方式改写图片消息的URL：无气泡时带上showType=1，默认时去掉showType参数；
	 * 非网络地址原样返回
	 */
	public static String reworkURLBasedOnShowType(WXMsgSendHandler.ISendImageMsg msg,
			YWEnum.MessageShowType showType) {
		String re = msg.getContent();
		if (TextUtils.isEmpty(re) || !URLUtil.isNetworkUrl(re)) {
			return re;
		}
		if (showType == YWEnum.MessageShowType.WITHOUT_BUBBLE) {
			// Clearing first leaves a single showType=1 when the URL already carried one.
			re = WXUtil.appendParam(clearShowTypeParam(re), "showType=1").toString();
		} else if (showType == YWEnum.MessageShowType.DEFAULT) {
			re = clearShowTypeParam(re);
		}
		return re;
	}

	private static String clearShowTypeParam(String url) {
		String re = WXUtil.clearUrl(url);
		// The ampersand forms go before the bare ones, so "?a=1&showType=1" loses its ampersand
		// too; the bare forms then catch a parameter right after "?".
		re = re.replaceAll("&showType=0", "");
		re = re.replaceAll("&showType=1", "");
		re = re.replaceAll("showType=0", "");
		re = re.replaceAll("showType=1", "");
		re = WXUtil.removeLastQuestionMark(re);
		return re;
	}
}
