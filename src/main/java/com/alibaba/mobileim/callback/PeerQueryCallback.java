/*
 * Parses a settings reply whose "peer" array carries a message-receive flag for each user nick,
 * and pushes each flag into the personal settings cache, the loaded contact, the contacts flag
 * cache, and finally the contacts and conversations tables. success simply forwards the raw reply
 * to parseResult. The caller's callback receives the list of settings models before either table
 * is written. A malformed reply is only logged, so no callback fires.
 */
package com.alibaba.mobileim.callback;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.model.settings.YWPeerSettingsModel;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.model.provider.ConversationsConstract;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.YWIMPersonalSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeerQueryCallback extends QuerySettingCallback {


    final String AUTHORITY = "com.alibaba.mobileim.gingko.model.provider";
    final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
    private Account account;

    public PeerQueryCallback(Account account, IWxCallback callback) {
        super(callback);
        this.account = account;
    }

    @Override
    public void parseResult(String result) {
        JSONObject jsoResult;
        try {
            jsoResult = new JSONObject(result);
            // getJSONArray throws when "peer" is missing, which lands in the catch below, so a
            // reply without it produces no callback and no writes.
            JSONArray tribes = jsoResult.getJSONArray("peer");
            if (tribes.length() > 0) {
                // The arrays are sized for every entry, but entries without a usable nick are
                // skipped. valuesArray is filled at keysList.size(), so kept rows stay packed and
                // aligned with their keys. Example: three entries with an empty middle nick give
                // values at slots 0 and 1, a null at slot 2, and a keysList of two.
                ContentValues[] valuesArray = new ContentValues[tribes.length()];
                List<String[]> keysList = new ArrayList<String[]>(tribes.length());
                List<Object> objects = new ArrayList<Object>(tribes.length());
                for (int i = 0; i < tribes.length(); i++) {
                    JSONObject tribeInfo = tribes.getJSONObject(i);
                    if (tribeInfo.has("nick")) {
                        String nick = tribeInfo.getString("nick");
                        if (!TextUtils.isEmpty(nick)) {
                            String[] keys = {nick};
                            // A missing "flag" counts as 0.
                            int flag = 0;
                            if (tribeInfo.has("flag")) {
                                flag = tribeInfo.getInt("flag");
                            }
                            YWPeerSettingsModel model = generateYWPeerSettingModel(nick, flag);
                            YWIMPersonalSettings.getInstance(account.getLid()).getPeerSettingCache().put(nick, model);

                            objects.add(model);

                            // When no contact object is returned, only the caches and the tables
                            // get the flag.
                            Contact contact = (Contact) account.getContactManager().getContact(nick);
                            if(contact != null) {
                                contact.setMsgRecFlag(flag);
                            }

                            ContentValues values = new ContentValues();
                            values.put("receiveFlag", flag);
                            valuesArray[keysList.size()] = values;

                            keysList.add(keys);

                            account.getContactManager().getContactsCache().getMsgReceiveFlagCache().put(nick, flag);
                        }
                    }
                }

                // Trims the unused tail so that valuesArray and keysList have equal length before
                // they are paired row by row.
                valuesArray = Arrays.copyOf(valuesArray, keysList.size());
                if (callback != null) {
                    callback.onSuccess(objects);
                }


                //更新Contact
                DataBaseUtils.updateValue(IMChannel.getApplication(), ContactsConstract.WXContacts.CONTENT_URI, account.getLid(), "userId=?", keysList, valuesArray);

                //更新Conversation
                ContentValues[] conversationValuesArray = new ContentValues[valuesArray.length];
                // Conversation rows store the same flag under msgReceiveFlag, and the nick itself
                // serves as the conversationId.
                for (int i = 0; i < valuesArray.length; i++) {
                    ContentValues values = new ContentValues();
                    values.put("msgReceiveFlag", valuesArray[i].getAsInteger("receiveFlag"));
                    conversationValuesArray[i] = values;
                }
                DataBaseUtils.updateValue(IMChannel.getApplication(), ConversationsConstract.Conversations.CONTENT_URI, account.getLid(), "conversationId=?", keysList, conversationValuesArray);

            }
        } catch (JSONException e) {
            // An exception partway through leaves earlier entries already in the caches but writes
            // nothing to the database.
            WxLog.d("GetSettings", "parseTribeSettings error!!!");
        }
    }

    @Override
    public void success(String result) {
        parseResult(result);
    }


    /**
     * Only the flag goes into the model; userid is not used.
     */
    private YWPeerSettingsModel generateYWPeerSettingModel(String userid, int flag) {
        return new YWPeerSettingsModel(flag);
    }
}
