/*
 * Holds a profile card carried by a chat message. Message supplies the common message state, and
 * the two interfaces expose the same card fields, one for reading and one for filling. Each
 * accessor reads or writes one field directly, with no checks or conversion.
 */
package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.channel.message.profilecard.IProfileCardMsg;
import com.alibaba.mobileim.channel.message.profilecard.IProfileCardPackerMessage;

/**
 * 本地存储、界面展示用的名片消息：名片字段同通道层的 ProfileMessageItem
 */
public class ProfileCardMessage extends Message implements IProfileCardMsg, IProfileCardPackerMessage {
	/**
	 * The four card strings start as empty strings rather than null, so a getter called before its
	 * setter returns "". A setter can still store null.
	 */
	private String profileCardUserId="";
	private String profileCardAvatar="";
	private String profileCardSignature="";
	private String profileCardShowName="";
	/**
	 * Unlike the card strings, shopId starts as null and profileType starts as 0 until they are
	 * set.
	 */
	private String shopId;
	private int profileType;
	
   public ProfileCardMessage(){
	  
   };
   public ProfileCardMessage(long conversationId){
	   super(conversationId);
   }
	@Override
	public void setProfileCardUserId(String accountId) {
		this.profileCardUserId=accountId;
	}

	@Override
	public void setProfileCardAvatarUrl(String url) {
		this.profileCardAvatar=url;
		
	}

	@Override
	public void setProfileCardSignature(String signature) {
		this.profileCardSignature=signature;
		
	}

	@Override
	public void setProfileCardShowName(String showName) {
		this.profileCardShowName=showName;
		
	}

	@Override
	public String getProfileCardUserId() {
		return profileCardUserId;
	}

	@Override
	public String getProfileCardAvatarUrl() {
		return profileCardAvatar;
	}

	@Override
	public String getProfileCardSignature() {
		return profileCardSignature;
	}

	@Override
	public String getProfileCardShowName() {
		return profileCardShowName;
	}
	
	@Override
	public String getShopId() {
		return shopId;
	}
	@Override
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	@Override
	public int getProfileType() {
		return profileType;
	}
	@Override
	public void setProfileType(int profileType) {
		this.profileType = profileType;
	}


	
}
