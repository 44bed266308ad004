/*
 * Adapts FriendsFragment to the contacts plugin's fragment-manager interface by handing itself
 * over as the fragment.
 */
package com.alibaba.mobileim.ui.contact;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.xplugin.contacts.interfacex.IYWContactsFragmentMgr;
import com.alibaba.mobileimexternal.ui.FriendsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人插件给出的联系人页：登录帐号的好友按分组列出（即{@link FriendsFragment}）；列表不能勾选，选中的联系人为空。
 */
public class OpenContactsFragment extends FriendsFragment implements IYWContactsFragmentMgr {

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public List<IYWContact> getSelectedList() {
        // Returns a new empty list on each call, so callers may change it without touching this
        // fragment, and no selection is ever reported.
        return new ArrayList<IYWContact>();
    }
}
