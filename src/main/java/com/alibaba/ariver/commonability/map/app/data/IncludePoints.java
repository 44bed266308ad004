/*
 * Pairs a list of Points with a list of Double padding values; both lists stay null until
 * assigned.
 */
package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;
import java.util.List;

import tb.ComponentRegistry;

public class IncludePoints implements Serializable {

    public List<Point> points;
    public List<Double> padding;

    static {
        ComponentRegistry.register(628710874);
        ComponentRegistry.register(1028243835);
    }
}
