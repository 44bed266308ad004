/*
 * Both methods take the same YWProfileCallbackParam, so one param object drives both the contact
 * data lookup and the user tag Drawable lookup.
 */
package com.alibaba.mobileim.contact.callback;

import android.graphics.drawable.Drawable;

import com.alibaba.mobileim.contact.IYWContact;

/**
 * 开发者提供的联系人资料和用户标签，按场景(YWProfileCallbackParam)取。返回null时使用SDK默认。
 */
public interface IYWProfileCallbackEx {
	IYWContact onFetchProfileInfo(YWProfileCallbackParam param);

	Drawable onFetchUserTag(YWProfileCallbackParam param);
}
