package com.taobao.orange;

/**
<<<<<<< HEAD
 * Told when the config of a registered namespace is replaced; fromCache is true when the new
 * values come from the local cache rather than from an update.
 */
public interface OrangeConfigListenerV1 {

    void onConfigUpdate(String namespace, boolean fromCache);
=======
 * Gets the name of the namespace whose config changed, and whether the config came from the local
 * cache rather than the server.
 */
public interface OrangeConfigListenerV1 extends OBaseListener {

    void onConfigUpdate(String groupName, boolean isFromCache);
>>>>>>> main
}
