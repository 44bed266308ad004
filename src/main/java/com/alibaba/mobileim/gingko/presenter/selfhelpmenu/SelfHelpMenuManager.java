/*
 * Keeps each shop conversation's self-help menu in a concurrent map. initSelfHelpMenu refills the
 * map from the account's local database rows, and getMenuForShop looks menus up by shop
 * conversation id, so lookups before the first load find nothing.
 */
package com.alibaba.mobileim.gingko.presenter.selfhelpmenu;

import android.content.Context;
import android.database.Cursor;

import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.SelfHelpMenuConstant.WxSelfHelpMenu;
import com.alibaba.mobileim.lib.model.selfhelpmenu.SelfHelpMenu;
import com.alibaba.mobileim.lib.presenter.account.Account;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 账号登录后从本地库读入各店铺的自助菜单，按店铺会话id查询
 */
public class SelfHelpMenuManager implements ISelfHelpMenuManager {

	private final Account mAccount;
	private final Context mContext;
	private final Map<String, SelfHelpMenu> mMenus = new ConcurrentHashMap<String, SelfHelpMenu>();

	public SelfHelpMenuManager(Account account, Context context) {
		mAccount = account;
		mContext = context;
	}

	/**
	 * 读入本地库里存的所有自助菜单
	 */
	public void initSelfHelpMenu() {
		Cursor cursor = null;
		try {
			cursor = DataBaseUtils.doContentResolverQueryWrapper(mContext, WxSelfHelpMenu.CONTENT_URI, mAccount.getLid(),
					null, null, null, null);
			// A null cursor leaves the earlier menus in place; only a query that succeeds clears
			// and rebuilds the map.
			if (cursor == null) {
				return;
			}
			mMenus.clear();
			while (cursor.moveToNext()) {
				String shopId = cursor.getString(cursor.getColumnIndex(WxSelfHelpMenu.SHOP_CONVERSATION_ID));
				String json = cursor.getString(cursor.getColumnIndex(WxSelfHelpMenu.SELF_MENU_JSON));
				long lastUpdateTime = cursor.getLong(cursor.getColumnIndex(WxSelfHelpMenu.LAST_UPDATE_TIME));
				// ConcurrentHashMap rejects null keys, so rows without a shop id are skipped,
				// while a null json is still stored.
				if (shopId != null) {
					mMenus.put(shopId, new SelfHelpMenu(shopId, json, lastUpdateTime));
				}
			}
		} finally {
			// The cursor is closed on every exit, including the early return and any exception
			// while reading rows.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public SelfHelpMenu getMenuForShop(String shopConversationId) {
		// This guard is needed because ConcurrentHashMap.get throws on a null key.
		if (shopConversationId == null) {
			return null;
		}
		return mMenus.get(shopConversationId);
	}
}
