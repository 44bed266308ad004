/*
 * A mutable bean behind the IContactExt interface. The setters exist only on this class, so
 * whoever builds an entry fills it here, and readers then use the interface getters. Unset fields
 * stay null or 0.
 */
package com.alibaba.mobileim.channel.contact;

/**
 * 从联系人资料的 json 读出的一项扩展数据
 */
public class ContactExt implements IContactExt {

	private String action;
	private String displayContent;
	private String displayName;
	private int index;
	private int type;

	@Override
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	@Override
	public String getDisplayContent() {
		return displayContent;
	}

	public void setDisplayContent(String displayContent) {
		this.displayContent = displayContent;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
