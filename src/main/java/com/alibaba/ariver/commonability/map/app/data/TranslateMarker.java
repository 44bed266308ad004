/*
 * Carries the parameters for moving a marker between two points: a duration that defaults to 1000,
 * a destination Point, an autoRotate flag, and id, element and rotate fields. It holds data only.
 */
package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;

import tb.ComponentRegistry;

/**
 * maker在两点间具有连贯性位移动画描述类
 */
public class TranslateMarker implements Serializable {
    /**
     * 移动时长
     */
    public int duration = 1000;
    /**
     * 移动到什么位置
     */
    public Point destination;
    /**
     * 移动时是否自动旋转
     */
    public boolean autoRotate;

    public int translateMarkerId;

    public String markerId;

    public String element;

    public int rotate;

    static {
        ComponentRegistry.register(-998781545);
        ComponentRegistry.register(1028243835);
    }
}
