/*
 * Serializable pair of integer origin coordinates, both zero unless assigned, registered with
 * ComponentRegistry on class load.
 */
package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;

import tb.ComponentRegistry;

public class FixedPoint implements Serializable {

    public int originX;
    public int originY;

    static {
        ComponentRegistry.register(595422893);
        ComponentRegistry.register(1028243835);
    }
}
