/*
 * Keeps one account's contacts in memory, in two concurrent maps keyed by lid: contacts of type 1
 * go to friendsMaps and all others to strangersMaps, and lookups try friends before strangers.
 * initUserInfoMap fills the maps from the contacts provider, and initGroups rebuilds the group
 * list. getUserinfo creates and caches a placeholder contact when an id is missing. changeUserType
 * removes a contact before changing its type, because addItem picks the map from the type.
 */
package com.alibaba.mobileim.lib.presenter.contact.cache;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.contact.Group;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.contact.IGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** * 联系人缓存 */ 
public class ContactsCache {
	/** * LID => USER */ 
	private Map<String, Contact> friendsMaps = new ConcurrentHashMap<String, Contact>();
    /**
     * Holds contacts whose type is not 1. changeUserType keeps an id in just one of the two maps
     * by removing it before re-adding it.
     */
    private Map<String, Contact> strangersMaps = new ConcurrentHashMap<String, Contact>();
	/**
	 * Plain ArrayList with no locking; initGroups clears and refills this same instance, which
	 * getGroups hands out.
	 */
	private List<IGroup> mGroupCache = new ArrayList<IGroup>();
	
	private String mUserId;
	public ContactsCache(String UserID) {
		mUserId=UserID;
	}
	
	public Contact getItem(String id) {
	    Contact user = friendsMaps.get(id);
	    if(user==null) {
	        user = strangersMaps.get(id);
	    }
	    return user;
	}
	
	/**
	 * A contact of type 0 lands in strangersMaps. A put replaces any entry with the same lid in
	 * the chosen map but leaves the other map untouched.
	 */
	public void addItem(Contact model) {
	    if(model.getType()==1) {
	        friendsMaps.put(model.getLid(), model);
	    }else {
            strangersMaps.put(model.getLid(), model);
	    }
	}
	
	/**
	 * 获取好友信息，不存在时新建并加入缓存
	 */
	public synchronized Contact getUserinfo(String userID,String userNick) {
		Contact userInfo = null;
		// An empty id returns null and adds nothing. Friends are searched first, then strangers,
		// so a cached stranger entry is returned as is.
		if(!TextUtils.isEmpty(userID)){
		    userInfo = getItem(userID);
			if(userInfo == null){
				userInfo  = new Contact(userID);
				if(TextUtils.isEmpty(userNick)){
					userInfo.setUserName(AccountUtils.getShortUserID(userID));
				}else{
					userInfo.setUserName(userNick);
				}
				userInfo.generateSpell();
				addItem(userInfo);
			}
		}
		return userInfo;
	}
	
	/**
	 * removeItem searches both maps, so the old map is emptied whatever the old type was. addItem
	 * then files the contact under the new type. Without the removal, the contact would stay in
	 * both maps and size() would still count it as a friend.
	 */
	public void changeUserType(Contact userInfo, int users_type_wangwang) {
	    removeItem(userInfo.getLid());
	    userInfo.setType(users_type_wangwang);
	    addItem(userInfo);
    }

    private Contact removeItem(String id) {
        Contact user = friendsMaps.remove(id);
        if(user==null) {
            user = strangersMaps.remove(id);
        }
        return user;
    }

    /**
     * Counts friends only; strangers are excluded.
     */
    public int size() {
		return friendsMaps.size();
	}
	
	/**
	 * Only friends are touched; stranger entries keep their lastUpdateProfile value.
	 */
	public void resetLastUpdateProfileTime(){
		for(Map.Entry<String, Contact> frineds:friendsMaps.entrySet()){
			if(frineds != null){
				Contact tempUserInfo = frineds.getValue();
				if(tempUserInfo != null){
					tempUserInfo.setLastUpdateProfile(0);
				}
			}
		}
	}
	
	/**
	 * Returns the live map, so callers' changes alter the cache directly.
	 */
	public Map<String, Contact> getFriendsMaps() {
        return friendsMaps;
    }
	
	public List<IGroup> getGroups() {
        return mGroupCache;
    }
	
	/**
	 * Adds onto whatever is already cached without clearing it. Each row becomes a contact that
	 * addItem files by the type it has after setUserinfo.
	 */
	public void initUserInfoMap(Context context,EgoAccount account){
		// 按最近更新时间读取前200个联系人
		Cursor c = null;
		int offset = 0;
		int limit_count = 200;
		try {

			// The limit is appended to the sort string, giving "lastUpdateProfile desc limit
			// 0,200", so only the first page of 200 rows is read.
			c = DataBaseUtils.doContentResolverQueryWrapper(
					context,
					ContactsConstract.WXContacts.CONTENT_URI,
					account.getID(),
					null,
					null,
					null,
					"lastUpdateProfile"
							+ " desc" + " limit " + offset + ","
							+ limit_count);
			if (c != null) {
				while (c.moveToNext()) {
					String id = c.getString(c
							.getColumnIndex("userId"));
					// Rows with an empty userId are skipped.
					if (!TextUtils.isEmpty(id)) {
						Contact contact = new Contact(id);
						contact.setUserinfo(account.getID(), c);
						addItem(contact);
					}
				}
				c.getCount();
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Clears the list first, so if the query returns nothing the cache ends up empty and the
	 * method returns false; it returns true for at least one group row.
	 */
	public boolean initGroups(Context context,EgoAccount account) {
		mGroupCache.clear();
		Cursor c = null;
		try{
			// The account id is appended to the groups URI as a path segment.
			Uri my_groups_uri = Uri.withAppendedPath(ContactsConstract.Groups.CONTENT_URI,
					account.getID());
			c = context.getContentResolver().query(my_groups_uri, null, null, null,
					null);
			if(c!=null){
				while(c.moveToNext()){
					Group group = new Group();
					group.setGroupInfo(c);
					mGroupCache.add(group);
				}
			}
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return !mGroupCache.isEmpty();
	}
}
