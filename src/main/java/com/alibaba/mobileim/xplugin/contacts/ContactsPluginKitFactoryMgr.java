/*
 * Same once-only lazy lookup pattern, here for the contacts helper plugin factory: getInstance
 * returns the eagerly created static instance, and getPluginFactory does the lookup.
 */
package com.alibaba.mobileim.xplugin.contacts;

import com.alibaba.mobileim.xplugin.contacts.interfacex.IXContactsHelperPluginKitFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

public class ContactsPluginKitFactoryMgr extends ClsInstanceCreator {
    private volatile IXContactsHelperPluginKitFactory mPluginFactory;

    private static ContactsPluginKitFactoryMgr instance = new ContactsPluginKitFactoryMgr();
	private boolean inited;

    public static ContactsPluginKitFactoryMgr getInstance() {
        return instance;
    }

    /**
     * Chinese hint asking the integrator to add the contact picker module.
     */
    public String getPluginNotFoundHint() {
        return "请集成联系人选择模块";
    }

    public IXContactsHelperPluginKitFactory getPluginFactory() {
    	if(mPluginFactory == null && !inited){
    		synchronized (ContactsPluginKitFactoryMgr.class) {
    			if(mPluginFactory == null && !inited){
    				mPluginFactory = (IXContactsHelperPluginKitFactory) createInstance(PluginNameEnum.ContactsHelperPluginKitFactory.getClsName());
    			}
    			// Marks the lookup done whatever its outcome, so createInstance runs at most once
    			// for this instance.
    			inited = true;
			}
    	}
        return mPluginFactory;
    }
}
