/*
 * Panel data that adds a body list of discovery items to the base panel fields.
 */
package com.taobao.htao.android.bundle.home.model;

import java.util.ArrayList;

public class HotSellDataInfo extends BasePanelData {
	private ArrayList<DiscoveryItem> body;
	public ArrayList<DiscoveryItem> getBody() {
		return body;
	}
	public void setBody(ArrayList<DiscoveryItem> body) {
		this.body = body;
	}
}
