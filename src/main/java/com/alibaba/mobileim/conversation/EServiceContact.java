/*
 * Holds the target of a customer-service conversation: a user id, plus an optional group id or
 * appkey, and a map of routing parameters. isNeedByPass uses the id and an optional contact
 * manager to decide whether to route the conversation to a sub-account.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.lib.presenter.contact.IContactManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
* 多层会话的联系人对象
*/
public class EServiceContact implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userId;
	public int groupId;
	/**
	 * 分流参数（如itemId、shopId、orderId、toId），为空时不做分流
	 */
	private Map<String, String> eserviceParam = new HashMap<String, String>();
	/** 客服帐号所属的 appkey，为空时用当前帐号的 */
	private String appkey;
	
	public EServiceContact(String userId){
		this.userId = userId;
	}
	
	/**
	 * @param userId 买家Id
	 * @param groupId 组Id,组Id指客服的组，在“客服管理中心”->“分流设置”-> “自由接入设置”中可以找到对应的组
	 */
	public EServiceContact(String userId, int groupId) {
		this.userId = userId;
		this.groupId = groupId;
	}

	/**
	 * @param appkey 客服帐号所属的 appkey
	 */
	public EServiceContact(String userId, String appkey) {
		this.userId = userId;
		this.appkey = appkey;
	}

	public Map<String, String> getEserviceParam() {
		// Returns the map itself, not a copy, so routing parameters are added by putting them into
		// the returned map.
		return eserviceParam;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	/**
	 * 是否要分流到子帐号：已指定子帐号（"主帐号:子帐号"）或是导购帐号时不分流
	 */
	public boolean isNeedByPass(IContactManager contactManager) {
		// An id that contains ':' already names a sub-account, so no routing happens; "shop:alice"
		// gives indexOf 4 and returns false. A null id also returns false.
		if (userId == null || userId.indexOf(':') >= 0) {
			return false;
		}
		// With no contact manager the shopping-guide check is skipped, and routing is needed.
		return contactManager == null || !contactManager.isShoppingGuide(userId);
	}
}
