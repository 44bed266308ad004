/*
 * Read-only view of a contact group, exposing its member contacts, name, id and parent id.
 */
package com.alibaba.mobileim.lib.presenter.contact;

import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;

import java.util.List;

/**
 * 联系人分组
 */
public interface IGroup {

	List<IWxContact> getContacts();

	String getName();

	long getId();

	long getParentId();
}
