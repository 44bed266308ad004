/*
 * Supplies the contacts plugin with its two contacts fragments. The get...Fragment methods build a
 * new OpenContactsFragment or TBContactsFragment on every call and return it as
 * IYWContactsFragmentMgr. The class getters return the Fragment classes themselves, for callers
 * that create the fragment on their own.
 */
package com.alibaba.mobileim.contacts;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.ui.contact.OpenContactsFragment;
import com.alibaba.mobileim.ui.contact.TBContactsFragment;
import com.alibaba.mobileim.xplugin.contacts.interfacex.IXContactsHelper;
import com.alibaba.mobileim.xplugin.contacts.interfacex.IYWContactsFragmentMgr;

public class ContactsHelper implements IXContactsHelper {

    @Override
    public IYWContactsFragmentMgr getOpenContactsFragment() {

        // A fresh instance on each call; nothing is cached or reused.
        return new OpenContactsFragment();
    }

    @Override
    public IYWContactsFragmentMgr getTBContactsFragment() {

        return new TBContactsFragment();
    }

    @Override
    public Class<? extends Fragment> getOpenContactsFragmentClass() {
        return OpenContactsFragment.class;
    }

    @Override
    public Class<? extends Fragment> getTBContactsFragmentClass() {
        return TBContactsFragment.class;
    }

}
