package com.taobao.nativefence.pojo;

/**
 * A native fence, by its circle.
 */
public class NativeFenceDO {
    public NativeFenceCircleInfoDO circle;
}
