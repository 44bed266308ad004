/*
 * Search-result row for an account typed in by hand. Its pinyin arrays are empty, so only its name
 * can match a search term, and its id and display name fall back to the typed account until the
 * looked-up values are set.
 */
package com.alibaba.mobileim.ui.selectfriend;

import com.alibaba.mobileim.gingko.model.contact.ISearchable;

/**
 * 搜索结果最后的"按账号在网上找"一行：info 是输入的账号；找到后填上联系人的名字、头像和长id，
 * 再点这一行就选中这个联系人。
 */
public class WxExtraInfo implements ISearchable<String> {

	private String info;
	private String showName;
	private String icon;
	private String longUserId;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/** 还没在网上找到时为 null */
	public String getLongUserId() {
		return longUserId;
	}

	public void setLongUserId(String longUserId) {
		this.longUserId = longUserId;
	}

	@Override
	public String[] getShortPinyins() {
		return new String[0];
	}

	@Override
	public String[] getPinyins() {
		return new String[0];
	}

	@Override
	public boolean isFirstCharChinese() {
		return false;
	}

	@Override
	public String getId() {
		// Once the lookup sets longUserId, the row's identity switches from the typed text to that
		// id.
		return longUserId != null ? longUserId : info;
	}

	@Override
	public String getIcon() {
		return icon;
	}

	/** 找到前显示输入的账号 */
	@Override
	public String getShowName() {
		return showName != null ? showName : info;
	}
}
