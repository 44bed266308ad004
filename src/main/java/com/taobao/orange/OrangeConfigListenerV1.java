package com.taobao.orange;

/**
 * Gets the name of the namespace whose config changed, and whether the config came from the local
 * cache rather than the server.
 */
public interface OrangeConfigListenerV1 extends OBaseListener {

    void onConfigUpdate(String groupName, boolean isFromCache);
}
