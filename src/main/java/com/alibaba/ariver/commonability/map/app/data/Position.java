/*
 * Serializable layout box made of four nullable Double edge offsets plus a width and a height,
 * compared and hashed by value.
 */
package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;
import java.util.Arrays;

import tb.CollectionUtils;
import tb.ComponentRegistry;

public class Position implements Serializable {

    /**
     * 距左侧的间距
     */
    public Double left;

    /**
     * 距上方的间距
     */
    public Double top;

    /**
     * 距右侧的间距
     */
    public Double right;

    /**
     * 距下方的间距
     */
    public Double bottom;

    /**
     * 控件宽度
     */
    public double width;

    /**
     * 控件高度
     */
    public double height;

    static {
        ComponentRegistry.register(1162303898);
        ComponentRegistry.register(1028243835);
    }

    /**
     * The edges go through CollectionUtils.isEqual because they are boxed and may be null. Width
     * and height use Double.compare, so NaN equals NaN and 0.0 differs from -0.0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Position position = (Position) o;
        if (!CollectionUtils.isEqual(position.left, left)) {
            return false;
        }
        if (!CollectionUtils.isEqual(position.top, top)) {
            return false;
        }
        if (!CollectionUtils.isEqual(position.right, right)) {
            return false;
        }
        if (!CollectionUtils.isEqual(position.bottom, bottom)) {
            return false;
        }
        if (Double.compare(position.width, width) != 0) {
            return false;
        }
        return Double.compare(position.height, height) == 0;
    }

    /**
     * Hashes all six fields, with width and height boxed into Double; Double.hashCode, like
     * Double.compare, treats NaN as one value and tells 0.0 apart from -0.0.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{left, top, right, bottom, width, height});
    }
}
