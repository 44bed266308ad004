/*
 * A read-only view of one profile extension entry, implemented by ContactExt.
 */
package com.alibaba.mobileim.channel.contact;

/**
 * 联系人资料的一项扩展数据：显示名、显示内容、点击动作，按 index 排序
 */
public interface IContactExt {

	String getAction();

	String getDisplayContent();

	String getDisplayName();

	int getIndex();

	int getType();
}
