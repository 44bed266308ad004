/*
 * Stand-in for the scan SDK's result (com.taobao.android.scancode.common.object.ScancodeResult): the code read,
 * or "ERROR_CODE" when the scan ended without one.
 */
package com.taobao.android.scancode.common.object;

public class ScancodeResult {
    public String code;
}
