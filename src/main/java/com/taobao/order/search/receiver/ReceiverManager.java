/*
 * Holds the extra keys and message code shared by the history-change sender and
 * HistoryKeyReceiver, and sends that broadcast.
 */
package com.taobao.order.search.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * 管理搜索动态模块所要用到的广播
 * 
 */
public class ReceiverManager {

	/**
	 * 历史搜索记录变化广播的Extra键
	 */
	public static String BROADCAST_HISTORY_KEY_CHANGE = "historyKeyChange";

	public static String INPUT_SEARCH_KEY = "inputSearchKey";
	
	
	/**
	 * 历史搜索记录发生了变化
	 */
	public static final int HISTORY_KEY_CHANGE = 2;

	/**
	 * 发送历史搜索记录变化的广播
	 */
	public static void sendBroadcastHistoryChange(Context context) {
		if (context != null) {
			Intent intent = new Intent();
			// Only receivers registered for the action "orderRefresh" get this broadcast; the true
			// extra is what HistoryKeyReceiver checks before posting its message.
			intent.setAction("orderRefresh");
			intent.putExtra(BROADCAST_HISTORY_KEY_CHANGE, true);
			context.sendBroadcast(intent);
		}
	}

}
