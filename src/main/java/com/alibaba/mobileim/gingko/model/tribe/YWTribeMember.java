/*
 * A tribe member seen as a contact, with a role taken from the three ROLE_ constants and a tribe
 * nickname.
 */
package com.alibaba.mobileim.gingko.model.tribe;

import com.alibaba.mobileim.contact.IYWContact;

public interface YWTribeMember  extends IYWContact  {
	final static public int ROLE_HOST = 1;
	final static public int ROLE_MANAGER = 2;
	final static public int ROLE_NORMAL = 4;

	public int getTribeRole();

	/** 群昵称 */
	public String getTribeNick();
	
}
