/*
 * Declares a listener interface with no methods to implement.
 */
package com.taobao.android.speed;

public interface ISpeedSwitchListener {
}
