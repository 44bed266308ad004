/*
 * Callback that receives the set of configuration keys whose content changed.
 */
package com.alibaba.taffy.keeper.api;

import java.util.Set;

public interface OnConfigChangedListener {

    /**
     * 内容发生变化时的通知，通知消息是变化的key的集合
     */
    public void onConfigChanged(Set<String> changedKeys);

}
