/*
 * Factory contract through which the contacts plugin supplies its IXContactsHelper implementation.
 */
package com.alibaba.mobileim.xplugin.contacts.interfacex;

import com.alibaba.util.IKeepClassForProguard;

public interface IXContactsHelperPluginKitFactory extends IKeepClassForProguard {

    /**
     * 获取IXContactsHelper实例
     */
    IXContactsHelper createContactsHelper();

}
