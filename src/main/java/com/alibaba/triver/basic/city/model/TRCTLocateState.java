/*
 * Holds the int codes for the state of a location lookup: locating, success and failure.
 */
package com.alibaba.triver.basic.city.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tb.ComponentRegistry;

public class TRCTLocateState {
    static {
        ComponentRegistry.register(1262100541);
    }

    /**
     * Retained only in source, so this annotation is absent from compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {}

    /**
     * 定位中
     */
    public static final int LOCATING = 123;

    /**
     * 定位成功
     */
    public static final int SUCCESS = 132;

    /**
     * 定位失败
     */
    public static final int FAILURE = 321;

}
