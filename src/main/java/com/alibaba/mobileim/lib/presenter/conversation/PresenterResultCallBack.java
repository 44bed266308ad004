/*
 * Wraps an IWxCallback so that its success, error and progress results reach it on the Android
 * main thread. Each method captures its arguments and posts a Runnable to one shared main-looper
 * Handler, so results reported from one thread arrive in the order they were reported. When the
 * wrapped callback is null, every method returns without posting.
 */
package com.alibaba.mobileim.lib.presenter.conversation;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.presenter.account.Account;

/**
 * 把会话层的结果在主线程转给调用者的回调
 */
public class PresenterResultCallBack implements IWxCallback {

	/**
	 * Static, so all instances share one Handler bound to the main looper; it is created when the
	 * class loads.
	 */
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private final IWxCallback mCallback;
	private final Account mAccount;

	public PresenterResultCallBack(IWxCallback callback, Account account) {
		mCallback = callback;
		mAccount = account;
	}

	@Override
	public void onSuccess(final Object... result) {
		if (mCallback == null) {
			return;
		}
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallback.onSuccess(result);
			}
		});
	}

	@Override
	public void onError(final int code, final String info) {
		if (mCallback == null) {
			return;
		}
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallback.onError(code, info);
			}
		});
	}

	@Override
	public void onProgress(final int progress) {
		if (mCallback == null) {
			return;
		}
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallback.onProgress(progress);
			}
		});
	}
}
