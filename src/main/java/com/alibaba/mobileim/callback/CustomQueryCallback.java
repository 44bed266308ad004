/*
 * Parses the extra section of a settings query into free-form string settings for one account.
 * Each chosen key present there is stored as a string preference under lid plus key and collected
 * into a map. That map goes into the custom settings cache and to onSuccess. The names found are
 * saved as the string set under lid plus customSettingsKeySet, which later queries of this class
 * and AllQueryCallback read as their key list.
 */
package com.alibaba.mobileim.callback;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.YWIMPersonalSettings;
import com.alibaba.wxlib.util.IMPrefsTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomQueryCallback extends QuerySettingCallback {
    List<String> extraKeys =null;
    private Account account;

    public CustomQueryCallback(Account account, List<String> extraKeys, IWxCallback callback) {
        super(callback);
        this.extraKeys=extraKeys;
        this.account=account;
        // Without explicit keys, the set saved by an earlier query is used; if none was saved, the
        // keys are taken from the response itself.
        if (extraKeys==null){
        	 Set<String> keys = IMPrefsTools.getStringSetValue(IMChannel.getApplication(),
                     account.getLid() + "customSettingsKeySet");
        	 if (keys!=null){
                 this.extraKeys = new ArrayList<String>(keys);
             }
        }
    }

    @Override
    public void success(String param) {
        parseResult(param);
    }

    @Override
    public void parseResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A response without extra ends with no callback.
            if (jsonObject.has("extra")) {
            	 JSONObject extra =jsonObject.getJSONObject("extra");
            	 if (extraKeys==null){
            		 extraKeys = new ArrayList<String>();
            		 Iterator<String> iterator = extra.keys();
            		 while (iterator.hasNext()){
            			 extraKeys.add(iterator.next());
            		 }
            	 }
            	 if (extraKeys!=null){
            		 HashMap<String, String> settingMap=new HashMap<String, String>( extraKeys.size());
            		 for (String key : extraKeys) {
            			 if (extra.has(key)) {
            				 String value = extra.getString(key);
            				 IMPrefsTools.setStringPrefs(IMChannel.getApplication(),
            						 account.getLid() + key, value);
            				 settingMap.put(key, value);
            			 }
            		 }
            		 Set<String> keySet = settingMap.keySet();
            		 // The saved set holds only the keys found in this response, so a listed key
            		 // that is absent here drops out of later default key lists.
            		 IMPrefsTools.setStringSetValue(IMChannel.getApplication(), account.getLid() + "customSettingsKeySet", keySet);
            		 YWIMPersonalSettings.getInstance(account.getLid()).getCustomSettingCache().putAll(settingMap);
            		 if (callback != null) {
            			 callback.onSuccess(settingMap);
            		 }
            	 }
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed, and the callback is not told.
            e.printStackTrace();
        }
    }
}
