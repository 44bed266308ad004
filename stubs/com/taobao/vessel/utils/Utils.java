/*
 * Stand-in for the Vessel container SDK (com.taobao.vessel.utils.Utils): tells a Weex page URL
 * (one that names a Weex bundle) from an H5 one.
 */
package com.taobao.vessel.utils;

public class Utils {
    public static VesselType getUrlType(String url) {
        if (url != null && (url.contains("_wx_tpl=") || url.contains("wh_weex=true"))) {
            return VesselType.Weex;
        }
        return VesselType.H5;
    }
}
