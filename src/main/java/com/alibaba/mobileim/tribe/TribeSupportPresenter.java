/*
 * Builds a contact group of the logged-in user's fellow sub-accounts. getSubContactGroup derives
 * the main account from the login id with mainAccountOf, filters the cached friend map for the
 * same main account, and leaves out the user's own id.
 */
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.contact.Group;
import com.alibaba.mobileim.lib.presenter.contact.IGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 群、团队相关的联系人分组
 */
public class TribeSupportPresenter {

	/**
	 * 登录账号所在团队的分组：好友里与登录账号同一主账号的子账号（"主账号:子账号"），不含自己；
	 * 登录账号不是子账号、或者没有这样的好友时为 null
	 */
	public static IGroup getSubContactGroup(YWIMCore imCore) {
		if (imCore == null || imCore.getContactManager() == null) {
			return null;
		}
		String loginId = imCore.getLongLoginUserId();
		String mainAccount = mainAccountOf(loginId);
		if (mainAccount == null) {
			return null;
		}
		List<IWxContact> members = new ArrayList<IWxContact>();
		for (Contact contact : imCore.getContactManager().getContactsCache().getFriendsMaps().values()) {
			// A friend whose short id has no colon, or starts with one, yields null from
			// mainAccountOf and so never matches.
			if (!contact.getLid().equals(loginId) && mainAccount.equals(mainAccountOf(contact.getLid()))) {
				members.add(contact);
			}
		}
		if (members.isEmpty()) {
			return null;
		}
		Group group = new Group();
		// The group is named after the main account.
		group.setName(mainAccount);
		group.setContacts(members);
		return group;
	}

	/**
	 * Takes the text before the first colon of the short id; for example, "a:b" gives "a", while
	 * "b" or ":b" gives null.
	 */
	private static String mainAccountOf(String longUserId) {
		String shortId = longUserId == null ? null : AccountUtils.getShortUserID(longUserId);
		int colon = shortId == null ? -1 : shortId.indexOf(':');
		return colon > 0 ? shortId.substring(0, colon) : null;
	}
}
