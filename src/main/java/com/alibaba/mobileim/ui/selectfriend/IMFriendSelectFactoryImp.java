/*
 * Plugin factory that hands out a friend selector. The selector provides an intent naming the
 * select-friends activity by a class-name string and creates a new ContactsSearchAdapter on each
 * call.
 */
package com.alibaba.mobileim.ui.selectfriend;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.ui.selectfriend.adapter.ContactsSearchAdapter;
import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXFriendSelect;
import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXFriendSelectPluginKitFactory;
import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXSupportContactsSearchAdapter;

/**
 * 选择好友插件：FriendSelectPluginKitFactoryMgr 按类名(PluginNameEnum.FriendSelectPluginKitFactory)创建，
 * 给出选择好友页的intent和联系人搜索的adapter
 */
public class IMFriendSelectFactoryImp implements IXFriendSelectPluginKitFactory {

	@Override
	public IXFriendSelect createFriendSelector() {
		return new IXFriendSelect() {
			@Override
			public Intent getSelectFriendsActivityIntent(Context context) {
				// Because the activity is named by a string, a class with exactly this name must
				// be declared in the app for the intent to resolve.
				return new Intent().setClassName(context, "com.alibaba.mobileim.ui.selectfriend.SelectFriendsActivity");
			}

			@Override
			public IXSupportContactsSearchAdapter createContactsSearchAdapter() {
				return new ContactsSearchAdapter();
			}
		};
	}
}
