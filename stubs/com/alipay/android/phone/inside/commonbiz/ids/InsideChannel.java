/*
 * Stand-in for the inside SDK's host kinds (commonbiz.ids.InsideChannel): which app the SDK runs
 * inside.
 */
package com.alipay.android.phone.inside.commonbiz.ids;

public enum InsideChannel {
    Tao, Alipay, Other
}
