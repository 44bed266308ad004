/*
 * Pairs a contacts fragment with the list of contacts chosen in it, for callers that embed the
 * screen.
 */
package com.alibaba.mobileim.xplugin.contacts.interfacex;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.util.IKeepClassForProguard;

import java.util.List;

public interface IYWContactsFragmentMgr extends IKeepClassForProguard {

    Fragment getFragment();

    List<IYWContact> getSelectedList();
}
