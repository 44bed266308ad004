/*
 * Holds one public, mutable int translation status code for a message.
 */
package com.alibaba.mobileim.kit.chat.widget.translate;

/**
 * 一条消息的翻译状态：1、5、6不显示译文区，2翻译中，3、4显示译文
 */
public class YWTranslateStatus {
	public int status;

	public YWTranslateStatus(int status) {
		this.status = status;
	}
}
