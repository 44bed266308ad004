/*
 * Parses a settings reply's "plugin" array into push settings for each plugin. Each one is stored
 * in the account's plugin settings cache and in a map keyed by plugin id, and that map is handed
 * to the callback. success forwards the raw reply to parseResult.
 */
package com.alibaba.mobileim.callback;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.model.settings.plugin.PluginSettingsModel;
import com.alibaba.mobileim.gingko.model.settings.plugin.PluginSettingsModelItems;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.YWIMPersonalSettings;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginQueryCallback extends QuerySettingCallback {
    private static final String TAG = "PluginQueryCallback";
    private Account account;

    public PluginQueryCallback(Account account, IWxCallback callback) {
        super(callback);
        this.account = account;
    }

    @Override
    public void parseResult(String result) {
        try {
            HashMap<Long, PluginSettingsModel> maps = new HashMap<>();
            JSONObject mainBody = new JSONObject(result);
            // Without a "plugin" key the callback still receives an empty map.
            if (mainBody.has("plugin")) {
                JSONArray plugins = mainBody.optJSONArray("plugin");
                for (int i = 0; i < plugins.length(); i++) {
                    JSONObject pluginJso = plugins.optJSONObject(i);
                    // optInt yields 0 when "id" is absent, so such entries are stored under id 0.
                    long id = pluginJso.optInt("id");
                    JSONObject items = pluginJso.optJSONObject("items");
                    // push defaults to 1 when absent. An entry without an "items" object throws
                    // here; the catch logs it and the callback is not invoked.
                    int push = items.optInt("push", 1);
                    PluginSettingsModelItems settingsModelItems = new PluginSettingsModelItems();
                    settingsModelItems.setPush(push);
                    PluginSettingsModel settingsModel = new PluginSettingsModel();
                    settingsModel.setId(id);
                    settingsModel.setItems(settingsModelItems);
                    // A repeated id replaces the earlier entry in both the map and the cache.
                    maps.put(id, settingsModel);
                    YWIMPersonalSettings.getInstance(account.getLid()).getPluginSettingsCache().put(id, settingsModel);
                }
            }
            if (callback != null) {
                callback.onSuccess(maps);
            }
        } catch (Exception e) {
            WxLog.w(TAG, "parseResult: ", e);
        }
    }

    @Override
    public void success(String result) {
        parseResult(result);
    }
}
