/*
 * Applies tribe message settings from a server reply to the in-memory tribe items, the personal
 * tribe settings cache, the callback, and the tribes and conversations tables. When the reply
 * lacks a "tribe" key, every id passed to the constructor gets fixed defaults (receive type 2, at
 * flag 1). Otherwise each "tribe" entry with a "tid" supplies its own flag and atFlag. Both paths
 * build key and value arrays index by index, so row i of each array refers to the same tribe. Both
 * call the callback before any table write, then update the tribes table, then call
 * updateConversationTable.
 */
package com.alibaba.mobileim.callback;

import android.content.ContentValues;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.model.settings.YWTribeSettingsModel;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.ConversationsConstract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.YWIMPersonalSettings;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TribeQueryCallback extends QuerySettingCallback {

    /**
     * Ids requested by the caller; each element is cast to Long, and they are used only when the
     * reply has no "tribe" key.
     */
    private List<Object> tribeIds;
    private Account account;

    public TribeQueryCallback(Account account, List<Object> tribeIds, IWxCallback callback) {
        super(callback);
        this.tribeIds = tribeIds;
        this.account = account;
    }

    @Override
    public void parseResult(String result) {
        JSONObject jsoResult;
        try {
            IXTribeManager tribeManager = getTribeManager();
            // With no tribe manager the method returns before parsing, so the callback is never
            // called.
            if (tribeManager == null) return;
            jsoResult = new JSONObject(result);
            if (!jsoResult.has("tribe")) {
                // A null id list means nothing is updated and no callback fires.
                if (tribeIds != null) {
                    List<String[]> keysList = new ArrayList<String[]>(tribeIds.size());
                    ContentValues[] valuesArray = new ContentValues[tribeIds.size()];
                    ContentValues[] valuesArrayForMessageReceiveFlag = new ContentValues[tribeIds.size()];
                    List<Object> objects = new ArrayList<Object>(tribeIds.size());
                    int index = 0;
                    for (Object tribeIdObject : tribeIds) {
                        long tribeId = (Long) tribeIdObject;
                        IXTribeItem tribe = tribeManager.getSingleTribe(tribeId);
                        if(tribe != null) {
                            tribe.setAtFlag(1);
                            tribe.setMsgRecType(2);
                        }
                        // Arguments are (flag, atFlag), so this builds receive type 2 with at flag
                        // 1.
                        YWTribeSettingsModel model = generateYWTribeSettingsModel(2, 1);
                        YWIMPersonalSettings.getInstance(account.getLid()).getTribeSettingCache().put(tribeId, model);
                        objects.add(model);

                        ContentValues values = new ContentValues();
                        // The tribes table packs both flags into recType: atFlag shifted left
                        // eight bits, OR'd with the receive flag. Here 1 << 8 | 2 = 256 + 2 = 258.
                        // Shift binds tighter than OR, so no parentheses are needed.
                        values.put("recType", 1 << 8 | 2);
                        valuesArray[index] = values;

                        String[] keys = {String.valueOf(tribeId)};
                        keysList.add(keys);

                        values = new ContentValues();
                        values.put("msgReceiveFlag", 2);
                        // index advances only after both arrays have their entry for this tribe,
                        // keeping the two arrays aligned with keysList.
                        valuesArrayForMessageReceiveFlag[index++] = values;
                    }

                    if (callback != null) {
                        callback.onSuccess(objects);
                    }

                    //更新Tribe
                    DataBaseUtils.updateValue(IMChannel.getApplication(), TribesConstract.Tribes.CONTENT_URI, account.getLid(), "tribeid=?", keysList, valuesArray);

                    //更新Conversation
                    updateConversationTable(valuesArrayForMessageReceiveFlag, keysList);
                }
                // Returning here keeps the defaults path from falling into the "tribe" array
                // parsing below.
                return;
            }

            JSONArray tribes = jsoResult.getJSONArray("tribe");
            if (tribes.length() > 0) {
                ContentValues[] valuesArray = new ContentValues[tribes.length()];
                ContentValues[] valuesArrayForMessageReceiveFlag = new ContentValues[tribes.length()];
                List<String[]> keysList = new ArrayList<String[]>(tribes.length());
                List<Object> objects = new ArrayList<Object>(tribes.length());
                int index = 0;
                for (int i = 0; i < tribes.length(); i++) {
                    JSONObject tribeInfo = tribes.getJSONObject(i);
                    // Entries without "tid" are skipped and do not advance index.
                    if (tribeInfo.has("tid")) {
                        long tribeId = tribeInfo.getLong("tid");
                        String[] keys = {String.valueOf(tribeId)};
                        int atFlag = 0;
                        // A missing "flag" or "atFlag" each defaults to 0.
                        int flag = 0;
                        if (tribeInfo.has("flag")) {
                            flag = tribeInfo.getInt("flag");
                        }
                        if (tribeInfo.has("atFlag")) {
                            atFlag = tribeInfo.getInt("atFlag");
                        }
                        IXTribeItem tribe = tribeManager.getSingleTribe(tribeId);
                        if(tribe != null) {
                            tribe.setAtFlag(atFlag);
                            tribe.setMsgRecType(flag);
                        }

                        YWTribeSettingsModel model = generateYWTribeSettingsModel(flag, atFlag);
                        YWIMPersonalSettings.getInstance(account.getLid()).getTribeSettingCache().put(tribeId, model);
                        objects.add(model);

                        ContentValues values = new ContentValues();
                        // Same packing as the defaults path; atFlag 1 with flag 0 stores 256.
                        values.put("recType", atFlag << 8 | flag);
                        valuesArray[index] = values;

                        keysList.add(keys);

                        values = new ContentValues();
                        values.put("msgReceiveFlag", flag);
                        valuesArrayForMessageReceiveFlag[index++] = values;
                    }
                }

                // Trims the null tail left by skipped entries so both arrays match keysList in
                // length.
                valuesArray = Arrays.copyOf(valuesArray, index);
                valuesArrayForMessageReceiveFlag = Arrays.copyOf(valuesArrayForMessageReceiveFlag, index);

                if (callback != null) {
                    callback.onSuccess(objects);
                }

                //更新Tribe
                DataBaseUtils.updateValue(IMChannel.getApplication(), TribesConstract.Tribes.CONTENT_URI, account.getLid(), "tribeid=?", keysList, valuesArray);

                //更新Conversation
                updateConversationTable(valuesArrayForMessageReceiveFlag, keysList);

            }
        } catch (JSONException e) {
            WxLog.d("GetSettings", "parseTribeSettings error!!!");
        }
    }

    @Override
    public void success(String result) {
        parseResult(result);
    }


    private YWTribeSettingsModel generateYWTribeSettingsModel(int flag, int atFlag) {
        return new YWTribeSettingsModel(flag, atFlag);
    }

    /**
     * Loops over valuesArray, so keysList must hold at least that many keys, in the same order.
     * Conversation ids are the tribe id prefixed with "tribe"; for example, tribe 12345 becomes
     * "tribe12345".
     */
    private void updateConversationTable(ContentValues[] valuesArray, List<String[]> keysList) {
        List<String[]> keysListForConversation = new ArrayList<String[]>(valuesArray.length);
        for (int i = 0; i < valuesArray.length; i++) {
            String conversationId = "tribe" + keysList.get(i)[0];
            String[] keys = {conversationId};
            keysListForConversation.add(keys);
        }

        //更新Conversation
        DataBaseUtils.updateValue(IMChannel.getApplication(), ConversationsConstract.Conversations.CONTENT_URI, account.getLid(), "conversationId=?", keysListForConversation, valuesArray);
    }

    /**
     * Delegates to the account; a null result stops parseResult early.
     */
    private IXTribeManager getTribeManager() {
        return account.getIXTribeManager();
    }
}
