/*
 * Stand-in for the security guard SDK static key store (com.alibaba.wireless.security.open.staticdatastore).
 */
package com.alibaba.wireless.security.open.staticdatastore;

import com.alibaba.wireless.security.open.SecException;

public interface IStaticDataStoreComponent {
    String getAppKeyByIndex(int index, String authCode) throws SecException;

    /** extra data stored in the image under key ("extra.&lt;key&gt;" lines of keys.properties here) */
    String getExtraData(String key, String authCode) throws SecException;

    /** 1 app key, 2 secret, 3 extra data, 4 unknown */
    int getKeyType(String keyName, String authCode) throws SecException;
}
