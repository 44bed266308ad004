/*
 * Parses the common section of a settings query for one account. parseResult stores each chosen
 * key found in that section as a preference under lid plus key. It then builds a
 * YWCommonSettingsModel, caches it under the account lid and passes it to the callback's
 * onSuccess. A body that is not JSON, or that lacks a common object, leads to onError with code 0
 * instead.
 */
package com.alibaba.mobileim.callback;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.settings.YWCommonSettingsModel;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.YWIMPersonalSettings;
import com.alibaba.wxlib.util.IMPrefsTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonQueryCallback extends QuerySettingCallback {

	private Account account;
	private List<String> extraKeys;

	public CommonQueryCallback(Account account,List<String> extraKeys, IWxCallback callback) {
		super(callback);
		this.account = account;
		this.extraKeys = extraKeys;
		// When no keys are given, three built-in common setting names are used.
		if(this.extraKeys == null){
			this.extraKeys = new ArrayList<String>();
			this.extraKeys.add("receiveWwPcOL");
			this.extraKeys.add("pushWwPcOL");
			this.extraKeys.add("msgRemindNoDisturb");
		}
	}

	@Override
	public void parseResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A missing or non-object common section throws here. It ends in the catch below, which
			// reports an error.
			JSONObject common = jsonObject.getJSONObject("common");
			if (common == null) {
				if (callback != null)
					callback.onError(0, "没查到普通设置项信息!");
				return;
			}

            if (extraKeys!=null){
                for (String key:extraKeys){
                    if(common.has(key)){
                        // msgRemindNoDisturb holds nested JSON, so it is stored as a string. Every
                        // other key is parsed as an int, or kept as a string when it is not one.
                        if(!key.equals("msgRemindNoDisturb")){
                            try {
                                // For example, "1" is stored as int 1, while "abc" or a value too
                                // large for an int is kept as its string.
                                int value = Integer.parseInt(common.getString(key));
                                IMPrefsTools.setIntPrefs(IMChannel.getApplication(), account.getLid() + key, value);
                            } catch (NumberFormatException e) {
                                IMPrefsTools.setStringPrefs(IMChannel.getApplication(), account.getLid() + key, common.getString(key));
                            }
                        }else {
                        	String value = common.getString(key);
                        	IMPrefsTools.setStringPrefs(IMChannel.getApplication(), account.getLid() + key, value);
                        }
                    }
                }
                // The model is read from the common object directly, not through extraKeys, so its
                // fields are filled even for keys the caller did not list.
                YWCommonSettingsModel commonSettingModel = generateYWCommonSettingsModel(common);
                YWIMPersonalSettings.getInstance(account.getLid()).getCommonSettingCache()
                        .put(account.getLid(), commonSettingModel);
                if (callback!=null)
                    callback.onSuccess(commonSettingModel);
            }
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSONException from the key loop also lands here, after the earlier keys have
			// already been stored.
			if (callback != null)
				callback.onError(0, "没查到普通设置项信息!");
		}
	}

	@Override
	public void success(String param) {
		parseResult(param);
	}

	/**
	 * Starts from push 0, type 0 and both times "0000". msgRemindNoDisturb is a string holding a
	 * JSON object whose type, start and end override those values. A JSONException keeps what was
	 * read before it and the defaults for the rest, so the method still returns a model.
	 */
	private YWCommonSettingsModel generateYWCommonSettingsModel(JSONObject common) {
		int pushWwPcOL = 0;
		int pushType = 0;
		String pushStartTime = "0000";
		String pushEndTime = "0000";
		try {
			if (common.has("receiveWwPcOL")) {
				// only checked for a valid int, not stored in the model
				common.getInt("receiveWwPcOL");
			}
			if (common.has("pushWwPcOL")) {
				pushWwPcOL = common.getInt("pushWwPcOL");
			}
			if (common.has("msgRemindNoDisturb")) {
				String noDisturbString = common.getString("msgRemindNoDisturb");
				// For example, {"type":1} sets push type 1 and leaves both times at "0000".
				JSONObject json = new JSONObject(noDisturbString);
				if (json.has("type")) {
					pushType = json.getInt("type");
				}
				if (json.has("start")) {
					pushStartTime = json.getString("start");
				}
				if (json.has("end")) {
					pushEndTime = json.getString("end");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		YWCommonSettingsModel commonSettingModel = new YWCommonSettingsModel(
				pushWwPcOL, pushType, pushStartTime, pushEndTime);
		return commonSettingModel;
	}

}
