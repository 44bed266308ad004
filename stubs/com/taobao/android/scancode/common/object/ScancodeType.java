/*
 * Stand-in for the scan SDK's code families (com.taobao.android.scancode.common.object.ScancodeType).
 */
package com.taobao.android.scancode.common.object;

public enum ScancodeType {
    QR, DM, PRODUCT, EXPRESS, MEDICINE, ANTI_FAKE
}
