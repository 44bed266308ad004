/*
 * Extends YWTribe with a block state, a description, a display name, a formal icon URL and two
 * lookups that take an IWxCallback; WxTribe implements it.
 */
package com.alibaba.mobileim.gingko.model.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.presenter.contact.IContact;

import java.util.List;

 public  interface ITribe extends YWTribe{
	public boolean isBlocked();
	public ITribe getTribeIntroduction(IWxCallback cb);
	public List<IContact> getTribeContacts(IWxCallback cb);
	public String getTribeDesc();
	public String getShowName();
	public String getFormalIconUrl();
	public long getTribeId();
	
}
