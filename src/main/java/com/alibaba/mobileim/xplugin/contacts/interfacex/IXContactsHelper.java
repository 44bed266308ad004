/*
 * Contract for the contacts plugin: gives the fragment classes for the Open and TB contacts
 * screens, or managers wrapping ready fragment instances.
 */
package com.alibaba.mobileim.xplugin.contacts.interfacex;

import android.support.v4.app.Fragment;

import com.alibaba.util.IKeepClassForProguard;

public interface IXContactsHelper extends IKeepClassForProguard {

    Class<? extends Fragment> getOpenContactsFragmentClass();
    Class<? extends Fragment> getTBContactsFragmentClass();

    IYWContactsFragmentMgr getOpenContactsFragment();
    IYWContactsFragmentMgr getTBContactsFragment();

}
