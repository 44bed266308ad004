package com.taobao.orange;

/**
 * Gets the name of the namespace whose config changed.
 */
public interface OrangeConfigListener extends OBaseListener {

    void onConfigUpdate(String groupName);
}
