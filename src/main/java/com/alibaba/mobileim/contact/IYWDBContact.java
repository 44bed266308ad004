/*
 * Extends the contact interface with database-oriented data: relationship type codes, an
 * online-status code, nicknames, and pinyin forms with a first character.
 */
package com.alibaba.mobileim.contact;

/**
 * 云旺联系人接口数据库扩展
 *
 */
public interface IYWDBContact extends IYWContact {

    /**
     * The type codes are not consecutive: stranger is 0, friend is 1, blacklist is 5.
     */
    public static final int TYPE_FRIEND_YW = 1;//好友
    public static final int TYPE_STRANGER_YW = 0;//陌生人
    public static final int TYPE_BLOCK_YW = 5;//黑名单

    public static final int ONLINESTATUS_ONLINE_YW = 0;//在线


    String getDnick();

    String getUserName();

    String getUserProfileName();

    String[] getPinyins();

    String[] getShortPinyins();

    String getFirstChar();

    boolean isFirstCharEnglish();

}
