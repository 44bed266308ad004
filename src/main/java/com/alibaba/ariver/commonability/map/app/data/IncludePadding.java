/*
 * Serializable set of four double padding values, one per side, each zero unless assigned, and
 * registered with ComponentRegistry when loaded.
 */
package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;

import tb.ComponentRegistry;

public class IncludePadding implements Serializable {

    public double top;
    public double left;
    public double bottom;
    public double right;

    static {
        ComponentRegistry.register(1904433658);
        ComponentRegistry.register(1028243835);
    }
}
