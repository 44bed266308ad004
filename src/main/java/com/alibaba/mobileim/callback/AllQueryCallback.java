/*
 * Parses the JSON response of an all-settings query and spreads each section into local stores for
 * one account. success hands the text to parseSettings, which passes the raw string to the
 * callback, stamps the fetch time, and then sends the optional common, tribe, peer, extra and
 * plugin sections to their own parsers. Tribe and peer receive flags go to the
 * YWIMPersonalSettings caches, to cached tribe or contact objects, and through DataBaseUtils to
 * the tribe, contact and conversation tables. Common and extra values become preferences keyed by
 * the account lid plus the setting key. Each section parser catches its own JSON errors, so later
 * sections still run.
 */
package com.alibaba.mobileim.callback;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.model.settings.YWPeerSettingsModel;
import com.alibaba.mobileim.gingko.model.settings.YWTribeSettingsModel;
import com.alibaba.mobileim.gingko.model.settings.plugin.PluginSettingsModel;
import com.alibaba.mobileim.gingko.model.settings.plugin.PluginSettingsModelItems;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.model.provider.ConversationsConstract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.YWIMPersonalSettings;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager;
import com.alibaba.wxlib.util.IMPrefsTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllQueryCallback extends QuerySettingCallback {

	private static final String TAG = "AllQueryCallback";
	private Account account;
	private List<String> commonSettingKeys;
	private List<String> extraSettingKeys;

	public AllQueryCallback(Account account, IWxCallback wxCallback) {
		super(wxCallback);
		this.account = account;
		if (commonSettingKeys == null) {
			commonSettingKeys = new ArrayList<String>();
			commonSettingKeys.add("pushWwPcOL");
			commonSettingKeys.add("msgRemindNoDisturb");
		}
		if (extraSettingKeys == null){
			// Extra keys come from the string set that CustomQueryCallback saves under lid plus
			// customSettingsKeySet; when no set is saved, the field stays null and the extra
			// section is skipped.
			Set<String> keys = IMPrefsTools.getStringSetValue(IMChannel.getApplication(),
                    account.getLid() + "customSettingsKeySet");
			if (keys!=null){
                extraSettingKeys= new ArrayList<>(keys);
            }
		}
	}

	@Override
	public void success(String param) {
		parseResult(param);
	}

	@Override
	public void parseResult(String result) {
		parseSettings(result);
	}

	private void parseSettings(String param) {
		// A null or empty response does nothing: there is no callback and no timestamp.
		if (!TextUtils.isEmpty(param)) {
			// The callback gets the raw text before any parsing, so it sees success even if the
			// parsing below fails; a plugin section later triggers a second onSuccess with no
			// argument.
			if (callback != null) {
				callback.onSuccess(param);
			}
			WxLog.d("allsetting", param);
			IMPrefsTools.setLongPrefs(IMChannel.getApplication(),
					account.getLid() + "lastGetAllSettingsTime",
					account.getServerTime());
			try {
				// Malformed JSON, or a section of the wrong JSON type, throws here or at the get
				// calls below and skips every section not yet parsed.
				JSONObject jsonObject = new JSONObject(param);
				if (jsonObject.has("common")) {
					JSONObject common = jsonObject.getJSONObject("common");
					parseCommonSettings(common);
				}
				if (jsonObject.has("tribe")) {
					JSONArray tribe = jsonObject.getJSONArray("tribe");
					parseTribeSettings(tribe);
				}
				if (jsonObject.has("peer")) {
					JSONArray peer = jsonObject.getJSONArray("peer");
					parsePeerSetting(peer);
				}
				if (jsonObject.has("extra")) {
					JSONObject extra = jsonObject.getJSONObject("extra");
					parseCustomSettings(extra);
				}
				if (jsonObject.has("plugin")) {
				    JSONArray plugin = jsonObject.getJSONArray("plugin");
					parsePluginResult(plugin);
				}
			} catch (JSONException e) {
				WxLog.d("GetSettings", "parseSettings error!!!");
			}
		}
	}

	private void parseTribeSettings(JSONArray tribe) {
		try {
			if (tribe.length() <= 0) {
				return;
			}

			int tribeSize = tribe.length();
			IXTribeManager ixTribeManager = getTribeManager();
			if (ixTribeManager == null) {
				return;
			}

			// getValidLength only decides the early return: if no entry is either unknown to the
			// manager or held with cache type 1, nothing is written; otherwise every entry is
			// processed.
			int validSize = getValidLength(tribe);

			if (validSize == 0) {
				return;
			}

			List<ContentValues> tribeCvs = new ArrayList<ContentValues>();
			List<ContentValues> tribeConversationCvs = new ArrayList<ContentValues>();
			List<String[]> tribeIds = new ArrayList<String[]>();

			// Each entry adds one item to tribeConversationCvs and one to tribeIds in step, so
			// index i of both lists refers to the same tribe, as updateTribeConversationTable
			// requires.
			for (int i = 0; i < tribeSize; i++) {
				JSONObject tribeJSONObj = tribe.getJSONObject(i);
				long tribeId = 0L;
				String[] tidArgs = new String[1];
				// An entry without tid is still processed, with tribe id 0 and argument "0".
				if (tribeJSONObj.has("tid")) {
					tribeId = tribeJSONObj.getLong("tid");
					tidArgs[0] = String.valueOf(tribeId);
				} else {
					tidArgs[0] = "0";
					WxLog.e(TAG, "no tid!!!!----" + tribe);
				}

				int recType = 0;
				if (tribeJSONObj.has("flag")) {
					recType = tribeJSONObj.getInt("flag");
				}

				int atFlag = 0;
				if (tribeJSONObj.has("atFlag")) {
					atFlag = tribeJSONObj.getInt("atFlag");
				}

				// A nonzero receive flag forces the at flag to 1: flag 2 with atFlag 0 gives 1,
				// while flag 0 keeps the atFlag that was sent.
				atFlag = recType != 0 ? 1 : atFlag;
				YWTribeSettingsModel tribeSettingModel = new YWTribeSettingsModel(recType, atFlag);
				YWIMPersonalSettings.getInstance(account.getLid()).getTribeSettingCache()
						.put(tribeId, tribeSettingModel);
				tribeIds.add(tidArgs);
				ContentValues tribeConversationCV = new ContentValues();
				tribeConversationCV.put("msgReceiveFlag", recType);
				tribeConversationCvs.add(tribeConversationCV);

				IXTribeItem tribeItem = ixTribeManager.getSingleTribe(tribeId);
				// Only tribes the manager holds with cache type 1 get a tribe-table row; every
				// entry still gets its conversation row.
				if (tribeItem != null && tribeItem.getCacheType() == 1) {
					ContentValues cv = tribeItem.getContentValues();
					tribeItem.setAtFlag(atFlag);
					tribeItem.setMsgRecType(recType);
					// Packs both flags into one column, with the receive flag in the low bits and
					// the at flag shifted left by 8: flag 2 with atFlag 1 stores 2 | 256 = 258.
					cv.put("recType", recType | (atFlag  << 8));
					cv.put("tribeid", tribeId);
					tribeCvs.add(cv);
				}
			}

			if (tribeCvs.size() > 0){
				DataBaseUtils.replaceValue(IMChannel.getApplication(), TribesConstract.Tribes.CONTENT_URI,
						account.getLid(),
						tribeCvs.toArray(new ContentValues[tribeCvs.size()]));
			}

			if (tribeConversationCvs.size() > 0) {
				updateTribeConversationTable(
						tribeConversationCvs
								.toArray(new ContentValues[tribeConversationCvs.size()]), tribeIds);
			}
		} catch (JSONException e) {
			WxLog.d("GetSettings", "parseTribeSettings error!!!");
		}
	}

	/**
	 * Counts the entries whose tid is either unknown to the tribe manager or held with cache type
	 * 1; a missing tid is looked up as 0, and the count is 0 without a manager.
	 */
	private int getValidLength(JSONArray tribe) throws JSONException {
		int elementCount = tribe.length();
		int validCount = 0;

		IXTribeManager ixTribeManager = getTribeManager();

		if (ixTribeManager == null){
			return 0;
		}

		for (int i = 0; i < elementCount; i++) {
			JSONObject tribeJSONObj = tribe.getJSONObject(i);
			long tribeId = 0l;
			if (tribeJSONObj.has("tid")) {
				tribeId = tribeJSONObj.getLong("tid");
			}
			IXTribeItem singleTribe = ixTribeManager.getSingleTribe(tribeId);
			if (singleTribe == null || singleTribe.getCacheType() == 1) {
				validCount++;
			}
		}
		return validCount;
	}

	/**
	 * Sets msgReceiveFlag on the conversation rows, matched by conversationId; cvs[i] pairs with
	 * tribeIds.get(i), so both must share one order.
	 */
	private void updateTribeConversationTable(ContentValues[] cvs, List<String[]> tribeIds) {
		List<String[]> tribeConversationIds = new ArrayList<String[]>();
		for (int i = 0; i < cvs.length; i++) {
			// Tribe conversation ids are the tid prefixed with "tribe", so tid 123 matches
			// tribe123.
			tribeConversationIds.add(new String[] { "tribe" + tribeIds.get(i)[0] });
		}
		DataBaseUtils.updateValue(IMChannel.getApplication(), ConversationsConstract.Conversations.CONTENT_URI,
				account.getLid(), "conversationId=?",
				tribeConversationIds, cvs);
	}

	private void parsePeerSetting(JSONArray peer) {
		try {
			if (peer.length() > 0) {
				// The array is sized for every entry but filled only for entries that have a nick,
				// at index userIds.size(), so rows stay packed and aligned with userIds.
				ContentValues[] contactCvs = new ContentValues[peer.length()];
				List<String[]> userIds = new ArrayList<String[]>(peer.length());
				for (int i = 0; i < peer.length(); i++) {
					JSONObject contactsJSONObj = peer.getJSONObject(i);
					if (contactsJSONObj.has("nick")) {
						String userId = AccountUtils.tbIdToHupanId(contactsJSONObj.getString("nick"));
						String[] userIdArgs = new String[] { userId };
						int recvFlag = 0;
						if (contactsJSONObj.has("flag")) {
							recvFlag = contactsJSONObj.getInt("flag");
						}
						ContentValues cv = new ContentValues();
						cv.put("receiveFlag", recvFlag);
						contactCvs[userIds.size()] = cv;
						userIds.add(userIdArgs);
						// Keeps the contact cache's flag map, any loaded Contact and the peer
						// settings cache in line with the database rows.
						account.getContactManager().getContactsCache().getMsgReceiveFlagCache().put(userId, recvFlag);
						Contact contact = (Contact) account.getContactManager().getContact(userId);
						if (contact != null) {
							contact.setMsgRecFlag(recvFlag);
						}

						YWPeerSettingsModel peerSettingModel = new YWPeerSettingsModel(recvFlag);
						YWIMPersonalSettings.getInstance(account.getLid()).getPeerSettingCache()
								.put(userId, peerSettingModel);
					}
				}

				// Trims the unused slots at the end: with three entries, one lacking a nick, two
				// slots are filled and the array becomes length 2.
				contactCvs = Arrays.copyOf(contactCvs, userIds.size());
				DataBaseUtils.updateValue(IMChannel.getApplication(), ContactsConstract.WXContacts.CONTENT_URI,
						account.getLid(), "userId=?", userIds,
						contactCvs);
				updatePeerConversationTable(contactCvs, userIds);
			}
		} catch (JSONException e) {
			WxLog.d("GetSettings", "parsePeerSetting error!!!");
		}
	}

	/**
	 * Copies each receiveFlag into a msgReceiveFlag row, matched on a conversationId equal to the
	 * user id itself, without the prefix that tribes use.
	 */
	private void updatePeerConversationTable(ContentValues[] cvs, List<String[]> userIds) {
		ContentValues[] contactConversationCvs = new ContentValues[cvs.length];
		for (int i = 0; i < cvs.length; i++) {
			ContentValues contactConversationCv = new ContentValues();
			contactConversationCv.put("msgReceiveFlag", cvs[i].getAsInteger("receiveFlag"));
			contactConversationCvs[i] = contactConversationCv;
		}
		DataBaseUtils.updateValue(IMChannel.getApplication(), ConversationsConstract.Conversations.CONTENT_URI,
				account.getLid(), "conversationId=?",
				userIds, contactConversationCvs);
	}

	private void parseCommonSettings(JSONObject common) {
		try {
			if(commonSettingKeys == null){
				return;
			}
			// getString throws on the first key that is missing from common, which ends the loop
			// and leaves the remaining keys unstored.
			for(String key : commonSettingKeys){
				String ret = common.getString(key);
				// All-digit values that fit an int are stored as int prefs and all others as strings. For example,
				// "1" is stored as int 1.
				if(TextUtils.isDigitsOnly(ret)){
					try {
						IMPrefsTools.setIntPrefs(IMChannel.getApplication(),
								account.getLid() + key, Integer.parseInt(ret));
					} catch (NumberFormatException e) {
						IMPrefsTools.setStringPrefs(IMChannel.getApplication(),
								account.getLid() + key, ret);
					}
				}else{
					IMPrefsTools.setStringPrefs(IMChannel.getApplication(),
							account.getLid() + key, ret);
				}
			}
		} catch (JSONException e) {
			WxLog.d("GetSettings", "parseCommonSettings error!!!");
		}
	}

	private void parseCustomSettings(JSONObject extra) {
		try {
			if (extraSettingKeys == null) {
				return;
			}
			for (String key : extraSettingKeys) {
				// Each value is stored as a string; as with common keys, a key missing from extra
				// throws and stops the rest.
				String ret = extra.getString(key);
				IMPrefsTools.setStringPrefs(IMChannel.getApplication(),
						account.getLid() + key, ret);
			}
		} catch (JSONException e) {
			WxLog.d("GetSettings", "parseCustomSettings error!!!");
		}
	}

	/**
	 * Caches one PluginSettingsModel per element, keyed by its id (optInt, so a missing id becomes
	 * 0), with push defaulting to 1.
	 */
	public void parsePluginResult(JSONArray plugin) {
		try {
			for (int i = 0; i < plugin.length(); i++) {
				JSONObject pluginJSONObj = plugin.optJSONObject(i);
				long pluginId = pluginJSONObj.optInt("id");
				JSONObject pluginItem = pluginJSONObj.optJSONObject("items");
				int isPush = pluginItem.optInt("push", 1);
				PluginSettingsModelItems models = new PluginSettingsModelItems();
				models.setPush(isPush);
				PluginSettingsModel items = new PluginSettingsModel();
				items.setId(pluginId);
				items.setItems(models);
				YWIMPersonalSettings.getInstance(account.getLid()).getPluginSettingsCache().put(pluginId, items);
			}
			// Reached only if every element parsed; this onSuccess has no argument, unlike the one
			// in parseSettings.
			if (callback != null)
				callback.onSuccess();
		}catch (Exception e){
			WxLog.w(TAG, "parseResult: ", e);
		}
	}

	private IXTribeManager getTribeManager() {
		return account.getIXTribeManager();
	}
}
