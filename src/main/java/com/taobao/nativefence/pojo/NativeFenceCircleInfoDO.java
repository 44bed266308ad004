package com.taobao.nativefence.pojo;

/**
 * The circle of a native fence: its centre (latitude, longitude) and radius in metres.
 */
public class NativeFenceCircleInfoDO {
    public double lat;
    public double lng;
    public float radius;
}
