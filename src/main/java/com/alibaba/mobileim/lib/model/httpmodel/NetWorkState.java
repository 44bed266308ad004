/*
 * Holds the connection type and signal strength reported for the channel and tells registered
 * listeners when the type changes. Callers push values in through the setters. Listeners run
 * synchronously on the thread that calls setCommuType, and only a type change triggers them, never
 * a strength change.
 */
package com.alibaba.mobileim.lib.model.httpmodel;

import com.alibaba.mobileim.channel.constant.WXType;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 通道报告的网络类型和信号强度；类型变化时通知监听者
 */
public class NetWorkState {

	public interface INetWorkStateChangeListener {
		void onNetWorkChange();
	}

	/**
	 * As a copy-on-write set it ignores duplicate listeners and lets a listener add or remove
	 * itself during a callback without breaking the loop.
	 */
	private final Set<INetWorkStateChangeListener> mListeners = new CopyOnWriteArraySet<INetWorkStateChangeListener>();
	/**
	 * Starts as commu_unknown, so isNetWorkNull and isWifiNetWork both return false until a type
	 * is set.
	 */
	private WXType.WXCommuType mCommuType = WXType.WXCommuType.commu_unknown;
	private int mCommuStrength;

	public void addNetWorkChangeListener(INetWorkStateChangeListener listener) {
		if (listener != null) {
			mListeners.add(listener);
		}
	}

	public void removeNetWorkChangeListener(INetWorkStateChangeListener listener) {
		mListeners.remove(listener);
	}

	public WXType.WXCommuType getCommuType() {
		return mCommuType;
	}

	public void setCommuType(WXType.WXCommuType type) {
		// Setting the same type again notifies no one. For example, a wifi-to-wifi update is
		// silent and a wifi-to-null update fires every listener once.
		boolean changed = mCommuType != type;
		mCommuType = type;
		if (changed) {
			for (INetWorkStateChangeListener listener : mListeners) {
				listener.onNetWorkChange();
			}
		}
	}

	public int getCommuStrength() {
		return mCommuStrength;
	}

	public void setCommuStrength(int strength) {
		mCommuStrength = strength;
	}

	/** 没有网络 */
	public boolean isNetWorkNull() {
		return mCommuType == WXType.WXCommuType.commu_null;
	}

	/** wifi网络 */
	public boolean isWifiNetWork() {
		return mCommuType == WXType.WXCommuType.commu_wifi;
	}
}
