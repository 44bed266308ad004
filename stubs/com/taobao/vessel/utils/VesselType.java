/*
 * Stand-in for the Vessel container SDK (com.taobao.vessel.utils.VesselType): the kinds of page a
 * VesselView shows (Web: a web page, as H5).
 */
package com.taobao.vessel.utils;

public enum VesselType {
    Weex, H5, Native, Web
}
