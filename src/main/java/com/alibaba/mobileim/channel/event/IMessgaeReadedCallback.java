/*
 * Groups the read-position callbacks. The list methods carry ReadTimeItem lists with a return code
 * or a success flag, split by single chat, tribe and public account. The single-item methods
 * report one contact's or one tribe's read timestamp as an int.
 */
package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.message.ReadTimeItem;

import java.util.List;

/**
 * 消息已读位置的通知：批量拉取的结果和对方读消息的实时通知
 */
public interface IMessgaeReadedCallback {

	void onMessageReadTimeRsp(List<ReadTimeItem> items, int retCode);

	void onMessageReadTimes(List<ReadTimeItem> items, boolean success);

	void onTribeMessageReadTimes(List<ReadTimeItem> items, boolean success);

	void onPubMessageReadTimes(List<ReadTimeItem> items, boolean success);

	void onMessageReadTimeNotify(ReadTimeItem item);

	void onMessageReadTime(String contact, int timestamp);

	void onTribeMessageReadTime(long tribeId, int timestamp);

	void onPubMessageReadTime(String contact, int timestamp);
}
