/*
 * Serializable polygon with an id, a vertex list, stroke and fill colors, a stroke width and
 * display ranges; as a Resettable it can be reset.
 */
package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;
import java.util.List;

import tb.CollectionUtils;
import tb.ComponentRegistry;
import tb.Resettable;

public class Polygon implements Serializable, Resettable {

    public String id;

    /**
     * 绘制环的多边形顶点数组
     */
    public List<Point> points;

    /**
     * 边线颜色
     */
    public String color;

    /**
     * 填充颜色
     */
    public String fillColor;

    /**
     * 边线宽度
     */
    public double width;

    /**
     * 可见范围
     */
    public List<Range> displayRanges;

    static {
        ComponentRegistry.register(1555514025);
        ComponentRegistry.register(1028243835);
        ComponentRegistry.register(1428219153);
    }

    /**
     * Resets only the vertex list through CollectionUtils.resetAll; the colors, width, id and
     * ranges are left as they are.
     */
    @Override
    public void reset() {
        CollectionUtils.resetAll(points);
    }
}
