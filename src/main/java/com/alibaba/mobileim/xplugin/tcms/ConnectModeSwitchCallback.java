/*
 * Singleton config subscriber that, once registerConfigChangeEvent has subscribed it to the
 * im_android group of ConfigCenter, passes a changed tcms_connection_mode value to TcmsOperWrapper
 * as a float. Events are ignored while the TCMS channel is not in use.
 */
package com.alibaba.mobileim.xplugin.tcms;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.config.ConfigCenter;
import com.alibaba.mobileim.config.ConfigEvent;
import com.alibaba.mobileim.config.IConfigSubscriber;
import com.alibaba.wxlib.util.SysUtil;

/**
 * 用于统一管理连接模式切换的配置更新
 */
public class ConnectModeSwitchCallback implements IConfigSubscriber {
	private static final String TAG = "ConnectModeSwitchCallba";

	private ConnectModeSwitchCallback() {};

	/**
	 * The holder class is loaded on the first getInstance call, so the instance is created lazily,
	 * and class initialization makes that creation thread-safe.
	 */
	private static class ConnectModeSwitchCallbackHolder {
		private static ConnectModeSwitchCallback connectModeSwitchCallback = new ConnectModeSwitchCallback();
	}

	public static ConnectModeSwitchCallback getInstance() {
		return ConnectModeSwitchCallbackHolder.connectModeSwitchCallback;
	}

	@Override
	public void onConfigChange(ConfigEvent event) {
		// 在使用云旺通道
		if (SysUtil.isTcmsChannelUsed()) {
			// Only this key is acted on; other entries in the same event are ignored.
			if (event.configs.containsKey("tcms_connection_mode")) {
				String mode = event.configs.get("tcms_connection_mode");
				if (!TextUtils.isEmpty(mode)) {
					try {
						// Text that is not a number, such as "fast", makes parseFloat throw; the
						// error is logged and this update is dropped.
						TcmsOperWrapper.changeConnectionMode(Float.parseFloat(mode));
					} catch (Exception e) {
						WxLog.e(TAG, "onConfigChange", e);
					}
				}
			}

		}
	}

	public void registerConfigChangeEvent() {
		ConfigCenter.getInstance().register(this, "im_android");
	}
}
