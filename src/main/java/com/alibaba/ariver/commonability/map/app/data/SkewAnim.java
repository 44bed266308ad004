/*
 * Carries a skew animation setting: a duration that defaults to 5000 and a nullable Float skew
 * target.
 */
package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;

import tb.ComponentRegistry;

public class SkewAnim implements Serializable {
    public int duration = 5000;
    public Float skew;

    static {
        ComponentRegistry.register(-1843640660);
        ComponentRegistry.register(1028243835);
    }
}
