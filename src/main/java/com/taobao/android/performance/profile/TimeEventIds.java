/*
 * Deprecated holder of three fixed integer event ids, with no behaviour of its own.
 */
package com.taobao.android.performance.profile;

@Deprecated
public class TimeEventIds {
    public static final int DETAIL_EVENT_ID = 65172;
    public static final int CART_EVENT_ID = 65175;
    public static final int HOME_EVENT_ID = 65177;
}
