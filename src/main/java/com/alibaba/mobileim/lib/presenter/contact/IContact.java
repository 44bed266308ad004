package com.alibaba.mobileim.lib.presenter.contact;

import android.os.Parcelable;

import com.alibaba.mobileim.contact.IYWContact;

/**
 * 联系人基本操作接口
 */
public interface IContact extends IYWContact, Parcelable {
	/**
	 * Statuses set by ContactManager come straight from the server's online info.
	 */
	int ONLINESTATUS_ONLINE = 0;

	int PROFILE_NULL = 0;
	/**
	 * ContactManager sets PROFILE_NOT_EXISTL on contacts that still need a server request after a
	 * profile sync.
	 */
	int PROFILE_SUCCESS = 1;
	int PROFILE_NOT_EXISTL = 2;

	String SPELL_SPLIT = "\r";

	/**
	 * @return 联系人type的几种类型如下定义:
	 */
	final static int TYPE_STRANGER = 0;// 临时好友
	/**
	 * Type codes are not contiguous: 0, 1 and 5.
	 */
	final static int TYPE_FRIEND = 1;// 好友
	final static int TYPE_BLOCK = 5;// 被屏蔽的好友

	/**
	 * 获取联系人的 id.
	 * 
	 * @return lid 联系人的 id
	 */
	String getLid();

	/**
	 * 获取联系人的展示名字
	 * 
	 * @return 联系人的在资料库中的名字
	 */
	@Override
	String getShowName();

	@Override
	String getAvatarPath();

	/**
	 * 获取签名
	 */
	String getSignatures();

	/**
	 * 获取联系人的首字.
	 * 
	 * @return 联系人的首字母
	 */
	String getFirstChar();

	/**
	 * 首字是否英文
	 */
	boolean isFirstCharEnglish();

	/**
	 * @return 返回联系人所在的组id
	 */
	long getGroupId();

	/**
	 * @return 联系人type
	 */
	int getType();

	/**
	 * @return 返回字段的拼音
	 */
	String[] getPinyins();

	/**
	 * @return 获取短拼音
	 */
	String[] getShortPinyins();

	/**
	 * @return 性别 0：男；1：女；未设置为-1
	 */
	int getGender();

	/**
	 * @return 消息接收设置
	 */
	int getMsgRecFlag();

	/**
	 * @return 手机号码的md5
	 */
	String getMd5Phone();

}
