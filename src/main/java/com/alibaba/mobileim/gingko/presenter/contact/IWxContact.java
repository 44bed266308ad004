/*
 * Declares the contact contract of the presenter layer on top of IIMContact. It covers identity
 * and VIP-level codes, seller and buyer ranks, shop and region data, tribe nicknames with their
 * pinyin spelling, and blocking and profile-refresh flags. Contacts are Comparable, so lists of
 * them can be sorted in whatever order an implementation defines.
 */
package com.alibaba.mobileim.gingko.presenter.contact;

import com.alibaba.mobileim.channel.contact.IContactExt;
import com.alibaba.mobileim.lib.model.contact.Clerk;
import com.alibaba.mobileim.lib.presenter.contact.IIMContact;

import java.util.List;

public interface IWxContact extends IIMContact, Comparable<IWxContact>{
    /**
     * Identity codes held as plain ints rather than an enum.
     */
    public static final int IDENTITY_CUSTOMER = 1;
    public static final int IDENTITY_BUSINESS = 2;
    public static final int IDENTITY_DELIVERY = 3;
    public static final int IDENTITY_TEMP_NUM = 4;
    public static final int IDENTITY_C2C_BUSINESS = 21;
    public static final int IDENTITY_B2C_BUSINESS = 22;
    public static final int IDENTITY_ALI_BUSINESS = 23;

    /**
     * VIP level codes spaced ten apart.
     */
    public static final int TB_VIP_LEVEL_NORMAL = 0;//正常
    public static final int TB_VIP_LEVEL_GOLD = 10;//金会
    public static final int TB_VIP_LEVEL_APASS = 20;

    int getUserIdentity();

    long getSellerRank();

    String getSellerRankImage();

    long getBuyerRank();

    String getBuyerImg();
    int getOnlineStatus();

    String getDnick();

    public String getShopName();

    public String getDeliveryScore();

    /**
     * Time of the last profile update as a long, paired with setLastUpdateProfile.
     */
    public long getLastUpdateProfile();

    public void setLastUpdateProfile(long time);

    public String getRegion();


    /**
     * 是否真实存在的联系人
     */
    public boolean isProfileExists();


    public String getCreateDate();

    public String getShopUrl();
    
    public String getLocalName();
    
    public boolean isSeller();

    public String getUserProfileName();//profile表中的name,nick

    public String getUserName();

    public Clerk getClerk();

    public String getLid();

    public long getGroupId();

    byte getIsAliEmployee();

    /**
     * 是否构成午盼好友关系
     */
    public boolean isCnhhupanFriend();

    /**
     * 是否需要向服务器请求profile信息
     */
    public boolean isNeedRequestServer();

    /**
     * 是否在黑名单中
     */
    public boolean isBlocked();

    /**
     * 获取该用户对应的tribeNick
     */
    public String getTribeNick();

    /**
     * 设置该用户对应的tribeNick
     */
    public void setTribeNick(String tribeNick);

    /**
     * 中文昵称的拼音
     */
    public String getTribeNickSpell();

    /**
     * 生成中文昵称对应的拼音
     */
    public void generalTribeNickSpell();

    /**
     * 得到拼音中文转换后的昵称
     */
    public String getPinyinOfTribeShowName(long tribeId);

    /**
     * 得到调整后的昵称
     */
    public String getTribeShowName(long tribeId);

    public int getIdTag();

    public void setIdTag(int industryTag);
    /**
     * Tag lookup scoped to one tribe, beside the contact-wide getIdTag and setIdTag pair.
     */
    int getIdTribeTag(long tribeId);
    /**
     * 获取联系人扩展信息
     */
    public List<IContactExt> getContactExt();

    /**
     * Two separate VIP levels; the TB_VIP_LEVEL_* codes share their prefix with getTbVipLevel.
     */
    public int getVipLevel();

    public int getTbVipLevel();
}
