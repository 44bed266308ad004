/*
 * A CellTarget that is itself an android Point, used as the position of cluster cells.
 */
package com.alibaba.ariver.commonability.map.app.marker.grid;

import android.graphics.Point;

import tb.ComponentRegistry;

/**
 * 直接以自身坐标作为目标点的 CellTarget
 */
public class SimpleCellTarget extends Point implements CellTarget {
    static {
        ComponentRegistry.register(2053650317);
        ComponentRegistry.register(1056587323);
    }

    public SimpleCellTarget() {
    }

    public SimpleCellTarget(int x, int y) {
        super(x, y);
    }

    @Override
    public Point toPoint() {
        // Returns this object, so changing the returned Point moves the target too.
        return this;
    }
}
