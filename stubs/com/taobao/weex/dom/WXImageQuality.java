/*
 * Stand-in for the weex SDK's image quality levels (com.taobao.weex.dom.WXImageQuality).
 */
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH, AUTO
}
