/*
 * Stand-in for the Alipay beehive event bus's thread modes (com.alipay.mobile.beehive.eventbus.ThreadMode).
 */
package com.alipay.mobile.beehive.eventbus;

public enum ThreadMode {
    CURRENT, UI, BACKGROUND
}
