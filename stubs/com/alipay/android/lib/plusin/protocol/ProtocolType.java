/*
 * Stand-in for the Alipay mini pay SDK's protocol types (com.alipay.android.lib.plusin.protocol.ProtocolType):
 * the cashier protocols, each with the name that the user agent carries.
 */
package com.alipay.android.lib.plusin.protocol;

public enum ProtocolType {
    Mini("mini"), Web("web");

    private final String mName;

    ProtocolType(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
