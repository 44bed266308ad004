/*
 * Serializable logo center coordinates; both start at Integer.MIN_VALUE, so a coordinate that was
 * never assigned can be told apart from zero.
 */
package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;

import tb.ComponentRegistry;

public class LogoPos implements Serializable {

    public int centerX = Integer.MIN_VALUE;
    public int centerY = Integer.MIN_VALUE;

    static {
        ComponentRegistry.register(-1999438312);
        ComponentRegistry.register(1028243835);
    }
}
