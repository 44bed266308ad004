/*
 * Core-layer contact operations of the support plugin, in three groups: contact groups, the
 * blacklist and friends. One style of overload takes the account, the channel EgoAccount and
 * caches or managers explicitly. A shorter style is keyed by appkey and user id and takes the
 * Account, plus a YWContactManagerImpl for the blacklist methods. Every method reports through an
 * IWxCallback.
 */
package com.alibaba.mobileim.xplugin.support.interfacex;

import android.content.Context;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl;
import com.alibaba.mobileim.gingko.presenter.contact.cache.ContactsCache;
import com.alibaba.mobileim.lib.model.contact.Group;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.contact.ContactManager;
import com.alibaba.mobileim.lib.presenter.contact.IContact;

import java.util.List;

/**
 * 支持插件在核心层的入口
 */
public interface ISupportCoreMainProxy {

	// 联系人分组
	void addGroup(int operate_type, String group_name, IWxCallback iCallBack, Account account,
			EgoAccount wxContext, Context context, ContactsCache contactsCache);

	void changeGroup(List<Group> group_info, int operate_type, IWxCallback iCallBack, Account account,
			EgoAccount wxContext, Context context);

	void delGroup(List<Long> group_ids, IWxCallback iCallBack, Account account, EgoAccount wxContext,
			ContactsCache contactsCache, Context context);

	void changeContactInfo(String strContactId, String nick, String remarkName, long group_id,
			WXType.WxContactOperate operateType, IWxCallback iCallBack, EgoAccount wxContext,
			ContactsCache contactsCache, Context context);

	// 黑名单
	void syncBlackContacts(int type, IWxCallback callback, boolean force, Account account, EgoAccount wxContext,
			ContactsCache contactsCache, Context context, ContactManager contactManager);

	/**
	 * Blocking takes a plain id, but unBlockContact needs the IContact object, so a contact must
	 * be resolved before it can be unblocked.
	 */
	void blockContact(String id, IWxCallback callback, Account account, EgoAccount wxContext,
			ContactManager contactManager);

	void unBlockContact(IContact contact, IWxCallback callback, EgoAccount wxContext,
			ContactsCache contactsCache, ContactManager contactManager);

	/**
	 * Shorter overload with no type, force flag or caches; it works against the
	 * YWContactManagerImpl variant of the manager.
	 */
	void syncBlackContacts(IWxCallback callback, Account account, YWContactManagerImpl contactManager);

	void addBlackContact(String userId, String appkey, IWxCallback callback, Account account,
			YWContactManagerImpl contactManager);

	void removeBlackContact(String userId, String appkey, IWxCallback callback, Account account,
			YWContactManagerImpl contactManager);

	// 好友
	void addContact(IContact contact, String id, String attr, IWxCallback iPresenterResult,
			WXType.WXAddContactType type, Account account, EgoAccount wxContext, ContactManager contactManager);

	/**
	 * In this delContact the wxContext comes last, after the contact manager, unlike its
	 * neighbours.
	 */
	void delContact(String lid, IWxCallback iPresenterResult, Account account, ContactManager contactManager,
			EgoAccount wxContext);

	/**
	 * is_accept selects whether the request from the given contact is accepted or declined.
	 */
	void ackAddContact(IContact contact, String attr, boolean is_accept, IWxCallback iCallback, Account account,
			EgoAccount wxContext, ContactManager contactManager);

	void chgContactRemark(String contact_id, String newRemark, IWxCallback iCallBack, Account account,
			EgoAccount wxContext, ContactManager contactManager);

	/**
	 * From here on, the friend methods identify the user by appkey and user id and take only the
	 * Account, with no EgoAccount or ContactManager.
	 */
	void addContact(String appkey, String userId, String msg, String verifyMsg, IWxCallback callback,
			Account account);

	void delContact(String appkey, String userId, IWxCallback callback, Account account);

	void ackAddContact(String appkey, String userId, boolean agree, String remark, IWxCallback callback,
			Account account);

	void chgContactRemark(String appkey, String userId, String remark, IWxCallback callback, Account account);
}
