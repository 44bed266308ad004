package com.taobao.weapp.protocol;

import java.io.Serializable;

/**
 * A page as the server sends it: its protocol (pageView) and whether the client is to update its
 * page cache settings and its component library.
 */
public class WeAppPage implements Serializable {

    public WeAppProtocol pageView;

    public boolean updatePageCacheConfig;

    public boolean updateComponentLibrary;

    public boolean isUpdatePageCacheConfig() {
        return updatePageCacheConfig;
    }

    public boolean isUpdateComponentLibrary() {
        return updateComponentLibrary;
    }
}
