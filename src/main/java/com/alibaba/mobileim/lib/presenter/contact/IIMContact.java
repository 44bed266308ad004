package com.alibaba.mobileim.lib.presenter.contact;

/**
 * Identity codes are not contiguous: 1 to 4, then 21 to 23.
 */
public interface IIMContact extends IContact {

	/**
	 * 身份： 客户
	 */
	public static final int IDENTITY_CUSTOMER = 1;
	/**
	 * 身份： 商家
	 */
	public static final int IDENTITY_BUSINESS = 2;
	/**
	 * 身份： 快递
	 */
	public static final int IDENTITY_DELIVERY = 3;
	/**
	 * 身份：临时帐号
	 */
	public static final int IDENTITY_TEMP_NUM = 4;
	/**
	 * 身份： C2C商家
	 */
	public static final int IDENTITY_C2C_BUSINESS = 21;
	/**
	 * 身份： B2C商家
	 */
	public static final int IDENTITY_B2C_BUSINESS = 22;
	/**
	 * 身份： 企业商家
	 */
	public static final int IDENTITY_ALI_BUSINESS = 23;


	@Override
	String getLid();

	/**
	 * ContactManager clears these times through its cache before each full contact sync.
	 */
	void setLastUpdateProfile(long time);

	long getLastUpdateProfile();

	/**
	 * If this is still true after syncContactsInfo, ContactManager marks the profile as not
	 * existing.
	 */
	boolean isNeedRequestServer();

	boolean isBlocked();

	boolean isProfileExists();

	boolean isSeller();

	/**
	 * 获取联系人的店铺名称（如果有的话）
	 */
	String getShopName();

	/**
	 * 获取联系人的在商家网站上的名称.
	 * 
	 * @return 联系人loginId
	 */
	String getUserName();
	
	/**
	 * 获取联系人的在商家网站上的昵称.
	 * 
	 * @return 联系人nick
	 */
	String getUserProfileName();
	
	/**
	 * @return 在线状态
	 */
	int getOnlineStatus();
	
}
