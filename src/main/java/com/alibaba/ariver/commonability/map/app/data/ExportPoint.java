/*
 * A Point plus an index and a target distance; targetLineIndex defaults to -1.
 */
package com.alibaba.ariver.commonability.map.app.data;

import tb.ComponentRegistry;

public class ExportPoint extends Point {

    public int index;

    public double targetDistance;

    // 用于标识这个点所属的line的index
    public int targetLineIndex = -1;

    static {
        ComponentRegistry.register(-1802166229);
    }
}
