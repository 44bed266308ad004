/*
 * Holds the list of MobileDescItem entries for an item's description; the list is null until
 * setMobileDescItems runs.
 */
package com.taobao.htao.android.bundle.detail.model;

import java.util.List;

public class MtopHtaoGetImageTextResponseData {
	private List<MobileDescItem> mobileDescItems;

	public List<MobileDescItem> getMobileDescItems() {
		return mobileDescItems;
	}

	public void setMobileDescItems(List<MobileDescItem> mobileDescItems) {
		this.mobileDescItems = mobileDescItems;
	}
}
