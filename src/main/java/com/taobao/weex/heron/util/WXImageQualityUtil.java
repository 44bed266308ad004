/*
 * Maps the renderer's integer quality to WXImageQuality: 0 is ORIGINAL, 1 LOW, 2 NORMAL, 3 HIGH
 * and 4 AUTO, and any other value, such as -1 or 5, becomes NORMAL.
 */
package com.taobao.weex.heron.util;

import com.taobao.weex.dom.WXImageQuality;

public class WXImageQualityUtil {
    public static WXImageQuality toImageQuality(int wxImageQualityInt) {
        return wxImageQualityInt == 0 ? WXImageQuality.ORIGINAL :
                (wxImageQualityInt == 1 ? WXImageQuality.LOW :
                        (wxImageQualityInt == 2 ? WXImageQuality.NORMAL :
                                (wxImageQualityInt == 3 ? WXImageQuality.HIGH :
                                        (wxImageQualityInt == 4 ? WXImageQuality.AUTO :
                                                WXImageQuality.NORMAL))));
    }
}
