/*
 * Declares the contract for managing an account's contacts, contact groups and shopping guides,
 * covering listener registration, local reads, server requests and access to the contact cache.
 * Methods that take an IWxCallback report their outcome through it, while getters without one
 * return a value directly. Changes can be observed through IContactListListener registration and
 * through separate add/remove pairs for cache-update and operate-notify listeners.
 */
package com.alibaba.mobileim.lib.presenter.contact;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactCacheUpdateListener;
import com.alibaba.mobileim.contact.IYWContactOperateNotifyListener;
import com.alibaba.mobileim.contact.YWRichContentContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.lib.presenter.contact.IGroup;
import com.alibaba.mobileim.gingko.presenter.contact.IShoppingGuide;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.gingko.presenter.contact.cache.ContactsCache;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.contact.Group;

import java.util.List;
import java.util.Map;

public interface IContactManager {
    /**
     * The three type codes sit on distinct bits (4096, 256 and 1), so each stays recognisable when
     * values are combined with bitwise OR.
     */
    public static final int TYPE_FRIEND = 1<<12;
    public static final int TYPE_STRANGE = 1<<8;
    public static final int TYPE_BLACK = 1;
    /**
     * onChange and getContacts(int) take a bare int type, and the TYPE_ constants above are the
     * only type values this interface defines.
     */
    public void onChange(int type);
    public void registerContactsListener(IContactListListener l);
    public void unRegisterContactsListener(IContactListListener l);
    public void getGroupListFromServer(IWxCallback callback);
    public List<IGroup> getGroupContacts();
    public List<Contact> getContacts(int type);
    public IContact getContactForSearch(String cntId, IWxCallback callback);
    public void addContact(IContact contact,String reason, String verifyAnswer,IWxCallback callback,WXType.WXAddContactType wxAddContactType );
    public List<String> getShoppingGuideNickList();
    /**
     * The overload with a callback returns IContact, while the one without returns IWxContact, so
     * the overload chosen decides the result type.
     */
    public IContact getContact(final String userId,IWxCallback callback);
    public IWxContact getContact(String cntId);
    public IShoppingGuide getShoppingGuide(String cntId);
    public IShoppingGuide getShoppingGuide(String cntId,IWxCallback callback);
    public List<IShoppingGuide> getShoppingGuideList(List<String> cntIds,IWxCallback callback);
    public Map<String, Long> getOnlineCache();
    /**
     * This single-ID form bounds the request by timeoutMillis, in milliseconds, while the list
     * form below takes ID and field-name lists and no timeout.
     */
    public void getCasContact(String cntId, IWxCallback callback,int timeoutMillis);
    public void setCasContact(String cntId,Map<String, String> list,IWxCallback callback);
    public void getCasContact(List<String> cntId, List<String>filed,final IWxCallback callback);
    public void setContactAddNeedVerify(boolean need,IWxCallback callback);
    public void ackAddContact(IContact contact,String reason,boolean isAllow,IWxCallback callback);
    public void delContact(String cntId,IWxCallback callback);
    /**
     * contactOperate selects which edit applies, with desc, nickname and time as its inputs.
     */
    public void changeContactInfo(String cntId,String desc,String nickname,long time,WXType.WxContactOperate contactOperate,IWxCallback callback);
    public void syncContactsOnlineStatus(final List<String> cnts,IWxCallback callback);
    public void syncContactsInfo(final List<String> cnts,IWxCallback callback);
    public void syncBlackContacts(final int size,IWxCallback callback,boolean updateAll);
    public void syncContacts(final int size,IWxCallback callback);
    public void unBlockContact(IContact contact,IWxCallback callback);
    public void blockContact(String cntId,IWxCallback callback);
    public void chgContactRemark(String cntId, String groupName, IWxCallback callback);
    /**
     * changeGroup takes a list plus an int opType, delGroup takes group IDs as Long values, and
     * addGroup takes an int before the name.
     */
    public void changeGroup(List<Group> group, int opType,IWxCallback callback);
    public void delGroup(List<Long> lgroup,IWxCallback callback);
    public void addGroup(int i, String groupName, IWxCallback callback);
    public boolean isShoppingGuide(String cntId);
    public void updateContactsInfo(long time, List<String> list);
    public void addContactCacheUpdateListener(IYWContactCacheUpdateListener listener);
    public void removeContactCacheUpdateListener(IYWContactCacheUpdateListener listener);

    public void addContactOperateNotifyListener(IYWContactOperateNotifyListener listener);
    public void removeContactOperateNotifyListener(IYWContactOperateNotifyListener listener);

	/**
	 * Returns the ContactsCache itself, so callers can read and change cached contacts directly
	 * rather than only through this interface.
	 */
	public ContactsCache getContactsCache();
	public YWRichContentContact getOrCreateRichContentContactFromContactCache(String lid);
	public void updateContactSystemMessage(YWMessage message);
	public long getContactsChangeTimeStamp();
	public List<IWxContact> getContacts(String[] lids);
	public void getAligroupCasContacts(List<String> aliGroupIds,IWxCallback callback);
}
