/*
 * A callback that registerEventListener invokes at once when the Ranger service is already
 * connected.
 */
package com.taobao.ranger.api;

public interface RangerEventListener {
    void onInitialized();
}
