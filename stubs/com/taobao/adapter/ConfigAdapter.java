/*
 * Stand-in for the video SDK's config adapter interface: the app hands the player an adapter that
 * answers its switches from the app's config center.
 */
package com.taobao.adapter;

public interface ConfigAdapter {

    String getConfig(String group, String key, String defaultValue);
}
