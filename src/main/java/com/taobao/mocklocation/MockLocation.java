/*
 * Holds ALLOW_MOCK, a compile-time constant switch for location mocking.
 */
package com.taobao.mocklocation;

/**
 * 定位mock开关
 */
public class MockLocation {

    public static final boolean ALLOW_MOCK = true;
}
