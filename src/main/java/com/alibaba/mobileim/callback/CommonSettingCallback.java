/*
 * Applies a setting change for one account once success is called, storing the int value as a
 * preference under lid plus key.
 */
package com.alibaba.mobileim.callback;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.settings.YWCommonSettingsModel;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.YWIMPersonalSettings;
import com.alibaba.wxlib.util.IMPrefsTools;

public class CommonSettingCallback extends ConfigSettingCallback {

	private String key;
	private int value;
	private Account account;

	public CommonSettingCallback(Account account, String key, int value, IWxCallback callback) {
		super(callback);
		this.key = key;
		this.value = value;
		this.account = account;
	}

	@Override
	public void success() {
		YWCommonSettingsModel commonSettingModel = YWIMPersonalSettings.getInstance(account.getLid()).getCommonSettingCache()
				.get(account.getLid());

		IMPrefsTools.setIntPrefs(IMChannel.getApplication(), account.getLid() + key, value);
		// Only pushWwPcOL also updates the cached common model, if one exists, and sets the
		// notify-when-PC-online flag, which is true only for value 1; other keys change just the
		// preference.
		switch (key){
		case "pushWwPcOL":
			if (commonSettingModel!=null)
				commonSettingModel.setPushWwPcOL(value);
			if (account!=null && account.getWXContext()!=null)
				account.getWXContext().setNotifyMsgWhenPCWWOnline(value == 1);
			break;
		}
	}
}
