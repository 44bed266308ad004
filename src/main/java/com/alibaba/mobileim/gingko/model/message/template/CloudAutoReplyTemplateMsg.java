/*
 * Auto-reply layout payload: an ordered list of SubItem rows. The list starts empty, so getItems
 * returns null only if setItems was given null.
 */
package com.alibaba.mobileim.gingko.model.message.template;

import java.util.ArrayList;

/**
 * 云端自动回复版式（模板 20013）：一列可点的文字，每行一个 SubItem
 */
public class CloudAutoReplyTemplateMsg extends BaseTemplateMsg {
	private ArrayList<SubItem> items = new ArrayList<SubItem>();

	public ArrayList<SubItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<SubItem> items) {
		this.items = items;
	}
}
