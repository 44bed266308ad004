/*
 * Stand-in for the inside SDK's key lookup context (security.encryption.DataContext): the index of
 * a key in the security image and optional extra data.
 */
package com.alipay.android.phone.inside.security.encryption;

public class DataContext {
    public int index;
    public byte[] extData;

    public DataContext(int index, byte[] extData) {
        this.index = index;
        this.extData = extData;
    }
}
