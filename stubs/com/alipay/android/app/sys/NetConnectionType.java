/*
 * Stand-in for the Alipay mini pay SDK's network types (com.alipay.android.app.sys.NetConnectionType).
 */
package com.alipay.android.app.sys;

public enum NetConnectionType {
    NONE("none"), WIFI("wifi"), MOBILE("mobile");

    private final String mName;

    NetConnectionType(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
