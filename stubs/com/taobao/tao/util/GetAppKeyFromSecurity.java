/*
 * Stand-in for the maker's base library app key helper (com.taobao.tao.util.GetAppKeyFromSecurity):
 * the app key at an index of the security guard's static data store (see the security guard
 * stand-in, "securityguard.dir"). Without a key there it gives null, as the SDK does.
 */
package com.taobao.tao.util;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.tao.Globals;

public class GetAppKeyFromSecurity {

    public static String getAppKey(int index) {
        try {
            return SecurityGuardManager.getInstance(Globals.getApplication())
                    .getStaticDataStoreComp().getAppKeyByIndex(index, "");
        } catch (SecException e) {
            return null;
        }
    }
}
