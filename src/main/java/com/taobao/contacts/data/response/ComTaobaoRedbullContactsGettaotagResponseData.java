/*
 * Holds the data part of a contact-tag MTOP response as four string-to-string maps: tags, user
 * logos, uids and unique ids. Each map is a public field that also has a getter and setter, so a
 * JSON converter or a caller can fill it either way. Any map that is never set stays null.
 */
package com.taobao.contacts.data.response;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * MTOP接口返回数据对象
 */
public class ComTaobaoRedbullContactsGettaotagResponseData implements IMTOPDataObject{

	public Map<String, String> taoTag;

    public Map<String, String> userLogo;
	
	public Map<String, String> uids;

    public Map<String, String> uniqueIds;


    public Map<String, String> getTaoTag() {
		return taoTag;
	}
	
	public void setTaoTag(Map<String, String> taoTag) {
		this.taoTag = taoTag;
	}

    public Map<String, String> getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(Map<String, String> userLogo) {
        this.userLogo = userLogo;
    }

    public Map<String, String> getUids() {
		return uids;
	}
	
	public void setUids(Map<String, String> uids) {
		this.uids = uids;
	}

    public Map<String, String> getUniqueIds() {
        return uniqueIds;
    }

    public void setUniqueIds(Map<String, String> uniqueIds) {
        this.uniqueIds = uniqueIds;
    }
}
