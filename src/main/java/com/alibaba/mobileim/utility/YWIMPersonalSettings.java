/*
 * Keeps one settings object per user id in a synchronized static registry and remembers the last
 * one fetched as the current one. The five caches are concurrent maps handed out directly, so
 * query callbacks and UI code read and write the same maps. Queries go through SocketChannel's
 * asyncGetSetting with a kind string ("all", "common" or "peer") and a callback built around the
 * account and the caller's callback. getInstance(userId) must run for a user before the
 * no-argument getInstance returns that user's object.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.callback.AllQueryCallback;
import com.alibaba.mobileim.callback.CommonQueryCallback;
import com.alibaba.mobileim.callback.PeerQueryCallback;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.gingko.model.settings.YWCommonSettingsModel;
import com.alibaba.mobileim.gingko.model.settings.YWPeerSettingsModel;
import com.alibaba.mobileim.gingko.model.settings.YWTribeSettingsModel;
import com.alibaba.mobileim.gingko.model.settings.plugin.PluginSettingsModel;
import com.alibaba.mobileim.lib.presenter.account.Account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每个登录账号的个人设置（群、单聊的消息接收方式，通用设置，插件设置，自定义设置）：
 * 从服务端查询，查询结果由各 QueryCallback 放进这里的缓存
 */
public class YWIMPersonalSettings {

	/**
	 * Because this is a HashMap, a null userId is a valid key with its own instance; the map is
	 * touched only inside the synchronized getInstance(userId).
	 */
	private static final Map<String, YWIMPersonalSettings> sInstances = new HashMap<String, YWIMPersonalSettings>();
	/** 最近一次取用的账号 */
	private static YWIMPersonalSettings sCurrent;

	private final String mUserId;
	/**
	 * Concurrent maps reject null keys and values, so a setting with no value has to be removed
	 * rather than put as null.
	 */
	private final Map<Long, YWTribeSettingsModel> mTribeSettingCache = new ConcurrentHashMap<Long, YWTribeSettingsModel>();
	private final Map<String, YWPeerSettingsModel> mPeerSettingCache = new ConcurrentHashMap<String, YWPeerSettingsModel>();
	private final Map<String, YWCommonSettingsModel> mCommonSettingCache = new ConcurrentHashMap<String, YWCommonSettingsModel>();
	private final Map<Long, PluginSettingsModel> mPluginSettingsCache = new ConcurrentHashMap<Long, PluginSettingsModel>();
	private final Map<String, String> mCustomSettingCache = new ConcurrentHashMap<String, String>();

	private YWIMPersonalSettings(String userId) {
		mUserId = userId;
	}

	public static synchronized YWIMPersonalSettings getInstance(String userId) {
		YWIMPersonalSettings settings = sInstances.get(userId);
		if (settings == null) {
			settings = new YWIMPersonalSettings(userId);
			sInstances.put(userId, settings);
		}
		// Every lookup, for a new or an existing user, moves the current pointer, so the last user
		// asked for wins.
		sCurrent = settings;
		return settings;
	}

	/** 最近一次取用的账号的设置；还没有时是一份空的 */
	public static synchronized YWIMPersonalSettings getInstance() {
		if (sCurrent == null) {
			// This placeholder has no user id and is not stored in sInstances; it stays current
			// until getInstance(userId) is called.
			sCurrent = new YWIMPersonalSettings(null);
		}
		return sCurrent;
	}

	public Map<Long, YWTribeSettingsModel> getTribeSettingCache() {
		return mTribeSettingCache;
	}

	public Map<String, YWPeerSettingsModel> getPeerSettingCache() {
		return mPeerSettingCache;
	}

	public Map<String, YWCommonSettingsModel> getCommonSettingCache() {
		return mCommonSettingCache;
	}

	public Map<Long, PluginSettingsModel> getPluginSettingsCache() {
		return mPluginSettingsCache;
	}

	public Map<String, String> getCustomSettingCache() {
		return mCustomSettingCache;
	}

	/** 查询全部设置 */
	public void getAllSettings(Account account, int timeout, IWxCallback callback) {
		SocketChannel.getInstance().asyncGetSetting(account.getWXContext(),
				new AllQueryCallback(account, callback), "all", null, timeout);
	}

	/** 查询通用设置 */
	public void getCommonSettings(Account account, int timeout, IWxCallback callback) {
		SocketChannel.getInstance().asyncGetSetting(account.getWXContext(),
				new CommonQueryCallback(account, null, callback), "common", null, timeout);
	}

	/** 查询这些联系人的单聊消息接收设置 */
	public void getP2PMsgReceiveSettings(Account account, List<IYWContact> contacts, int timeout,
			IWxCallback callback) {
		// Each contact becomes its appKey's prefix plus its user id, converted by hupanIdToTbId; a
		// null list sends an empty list.
		List<Object> nicks = new ArrayList<Object>();
		if (contacts != null) {
			for (IYWContact contact : contacts) {
				nicks.add(AccountUtils.hupanIdToTbId(
						AccountInfoTools.getPrefix(contact.getAppKey()) + contact.getUserId()));
			}
		}
		SocketChannel.getInstance().asyncGetSetting(account.getWXContext(),
				new PeerQueryCallback(account, callback), "peer", nicks, timeout);
	}

	/** 设置与一个联系人单聊的消息接收方式 */
	public void configP2PMsgReceiveSettings(Account account, String appKey, String userId, int type,
			int timeout, IWxCallback callback) {
		// The peer id is built the same way as in getP2PMsgReceiveSettings, so the query and the
		// change address the same peer.
		SocketChannel.getInstance().configPeerMsgReceiveSettings(account.getWXContext(),
				AccountUtils.hupanIdToTbId(AccountInfoTools.getPrefix(appKey) + userId), type, timeout, callback);
	}
}
