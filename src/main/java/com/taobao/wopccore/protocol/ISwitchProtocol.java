/*
 * Looks up a switch value as a string by its key.
 */
package com.taobao.wopccore.protocol;

public interface ISwitchProtocol {
    String getSwitch(String key);
}
