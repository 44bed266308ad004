/*
 * A read-only view of a contact's profile as sent by the server. It covers description, avatar,
 * name, gender, region, shop and rank data, VIP level and creation time, plus a list of
 * IContactExt entries.
 */
package com.alibaba.mobileim.channel.contact;

import java.util.List;

/**
 * 服务端返回的联系人资料
 */
public interface IProfileContact {

	String getSelfDesc();

	String getAvatarUrl();

	String getProfileName();

	/** 0：男；1：女；未设置为 -1 */
	int getGender();

	String getRegion();

	String getShopName();

	int getUserIdentity();

	/** 1为阿里员工，0不是 */
	byte getIsAliEmployee();

	List<IContactExt> getContactExt();

	String getShopUrl();

	long getBuyerRank();

	String getBuyerImg();

	long getSellerRank();

	String getSellerRankImage();

	String getDeliveryScore();

	int getVipLevel();

	String getCreateTime();
}
