/*
 * Holds the five callbacks and listeners a developer can register for contact display and avatar
 * clicks, each in its own field with a setter and a getter. Each setter overwrites the previous
 * value, and passing null clears it. Each getter returns null until something is set, so callers
 * must handle that case. Nothing in this class invokes the callbacks; subclasses and UI code read
 * them through the getters.
 */
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.contact.callback.IYWProfileCallbackEx;

/**
 * 联系人服务的SDK实现基类（实现见YWContactManagerImpl）：保存开发者设置的资料回调和头像点击回调。
 */
public abstract class YWContactManager extends IYWContactService {

	private IYWContactProfileCallback mProfileCallback;
	private IYWProfileCallbackEx mProfileCallbackEx;
	private IYWCrossContactProfileCallback mCrossProfileCallback;
	private IYWContactHeadClickCallback mHeadClickCallback;
	/**
	 * Handles tribe avatar clicks in the conversation list. It is separate from
	 * mHeadClickCallback, which resolves contact profile Intents.
	 */
	private IYWContactHeadClickListener mHeadClickListener;

	@Override
	public void setContactProfileCallback(IYWContactProfileCallback callback) {
		mProfileCallback = callback;
	}

	@Override
	public IYWContactProfileCallback getContactProfileCallback() {
		return mProfileCallback;
	}

	@Override
	public void setContactProfileCallbackEx(IYWProfileCallbackEx callback) {
		mProfileCallbackEx = callback;
	}

	public IYWProfileCallbackEx getContactProfileCallbackEx() {
		return mProfileCallbackEx;
	}

	@Override
	public void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback) {
		mCrossProfileCallback = callback;
	}

	@Override
	public IYWCrossContactProfileCallback getCrossContactProfileCallback() {
		return mCrossProfileCallback;
	}

	@Override
	public void setContactHeadClickCallback(IYWContactHeadClickCallback callback) {
		mHeadClickCallback = callback;
	}

	@Override
	public IYWContactHeadClickCallback getContactHeadClickCallback() {
		return mHeadClickCallback;
	}

	@Override
	public void setContactHeadClickListener(IYWContactHeadClickListener listener) {
		mHeadClickListener = listener;
	}

	public IYWContactHeadClickListener getContactHeadClickListener() {
		return mHeadClickListener;
	}
}
