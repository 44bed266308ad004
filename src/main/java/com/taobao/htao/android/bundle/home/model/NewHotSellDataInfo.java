/*
 * Pairs one head object with a body list of items for a hot-sell section; both are stored and
 * returned as given, and are null until set.
 */
package com.taobao.htao.android.bundle.home.model;

import java.util.ArrayList;

public class NewHotSellDataInfo {
	private HotSellHeadData head;
	private ArrayList<NewHotSellItem> body;
	public HotSellHeadData getHead() {
		return head;
	}
	public void setHead(HotSellHeadData head) {
		this.head = head;
	}
	public ArrayList<NewHotSellItem> getBody() {
		return body;
	}
	public void setBody(ArrayList<NewHotSellItem> body) {
		this.body = body;
	}
}
