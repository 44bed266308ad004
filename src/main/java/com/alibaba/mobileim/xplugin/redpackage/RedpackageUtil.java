/*
 * Reads red-package switches from the injected ConfigProvider's qn_global namespace and copies
 * them into the HongbaoPrefs preferences, keyed per account. isOldRedPackageWay answers one remote
 * flag. setRedPackageConfig stores the create and pick switches with their tip messages; when the
 * provider is absent or a read fails, the values not yet read stay enabled with empty text.
 */
package com.alibaba.mobileim.xplugin.redpackage;

import android.content.SharedPreferences;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.container.InjectionContainer;
import com.alibaba.mobileim.channel.util.ConfigProvider;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.wxlib.util.IMPrefsTools;

public class RedpackageUtil {
	public static final String KEY_REDPACKAGE_PICK_ENABLE_STATE = "redpackage_pick_enable_state";// 拆红包功能
																									// 是否开启
	public static final String KEY_REDPACKAGE_PICK_MSG = "redpackage_pick_msg";// 拆红包功能
																				// 关闭的提示消息
	public static final String KEY_REDPACKAGE_CREATE_ENABLE_STATE = "redpackage_create_enable_state";// 发红包功能
																										// 是否开启
	public static final String KEY_REDPACKAGE_CREATE_MSG = "redpackage_create_msg";// 发红包功能
																					// 关闭的提示消息
	private static final String ORANGE_NAMESPACE_GLOBAL = "qn_global";
	private static final String KEY_DISABLE_REDPACKAGE_CHANGE_V2 = "disable_redpackage_change_V2";

	/**
	 * 是否使用旧的红包方案
	 */
	public static boolean isOldRedPackageWay() {
		// Stays false when no provider is registered or the lookup throws, so the new scheme is
		// the default.
		boolean oldWay = false;
		try {
			ConfigProvider configProvider = InjectionContainer.getInstance().get(ConfigProvider.class);
			if (configProvider != null) {
				String disableRedpackageChangeV2 = configProvider.getConfig(ORANGE_NAMESPACE_GLOBAL,
						KEY_DISABLE_REDPACKAGE_CHANGE_V2, Boolean.FALSE.toString());
				// The comparison is case-sensitive: only the exact text "true" selects the old
				// way, while "TRUE" or "1" keep the new one.
				oldWay = disableRedpackageChangeV2.equals(Boolean.TRUE.toString());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return oldWay;
	}

	/**
	 * 按照约定设置红包开关
	 */
	public static void setRedPackageConfig(Account mAccount) {
		int createEnable = 1;
		String createTipMsg = "";
		int pickEnable = 1;
		String pickTipMsg = "";
		try {
			ConfigProvider configProvider = InjectionContainer.getInstance().get(ConfigProvider.class);
			if (configProvider != null) {
				// All four reads share one try, so a non-numeric state stops the reads after it.
				// For example, "abc" for the create state leaves all four values at their
				// defaults.
				createEnable = Integer.valueOf(configProvider
						.getConfig(ORANGE_NAMESPACE_GLOBAL, KEY_REDPACKAGE_CREATE_ENABLE_STATE, "1"));
				createTipMsg = configProvider.getConfig(ORANGE_NAMESPACE_GLOBAL, KEY_REDPACKAGE_CREATE_MSG, "");
				pickEnable = Integer.valueOf(configProvider.getConfig(ORANGE_NAMESPACE_GLOBAL, KEY_REDPACKAGE_PICK_ENABLE_STATE, "1"));
				pickTipMsg = configProvider.getConfig(ORANGE_NAMESPACE_GLOBAL, KEY_REDPACKAGE_PICK_MSG, "");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Runs even after a failed read, so the preferences then receive the default values.
		SharedPreferences prefs = IMPrefsTools.getPreferences(IMChannel.getApplication(), "HongbaoPrefs");
		SharedPreferences.Editor edit = prefs.edit();
		// Each key is the account's sid followed by a fixed suffix; only the timestamp key is
		// prefixed with getLid instead.
		edit.putInt(mAccount.getSid() + "HongbaoServerCreateEnableState", createEnable);
		edit.putLong(mAccount.getLid() + "HongbaoEnableLastTime", System.currentTimeMillis());
		edit.putString(mAccount.getSid() + "HongbaoServerCreateMsgState", createTipMsg);
		edit.putInt(mAccount.getSid() + "HongbaoServerPickEnableState", pickEnable);
		edit.putString(mAccount.getSid() + "HongbaoServerPickMsgState", pickTipMsg);
		// commit writes synchronously, so the calling thread waits for the disk write.
		edit.commit();
	}
}
