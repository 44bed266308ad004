/*
 * Callback told when a PHA container model has finished loading.
 */
package com.taobao.pha.core.phacontainer;

public interface ModelListener {

    void onModelLoaded(PHAContainerModel containerModel);
}
