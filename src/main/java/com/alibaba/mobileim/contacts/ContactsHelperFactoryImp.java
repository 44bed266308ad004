/*
 * Plugin-kit factory that builds a new ContactsHelper on each call to createContactsHelper.
 * ContactsHelper has no fields, so separate instances share no state.
 */
package com.alibaba.mobileim.contacts;

import com.alibaba.mobileim.xplugin.contacts.interfacex.IXContactsHelper;
import com.alibaba.mobileim.xplugin.contacts.interfacex.IXContactsHelperPluginKitFactory;

public class ContactsHelperFactoryImp implements IXContactsHelperPluginKitFactory {

    @Override
	public IXContactsHelper createContactsHelper() {
		return new ContactsHelper();
	}

}
