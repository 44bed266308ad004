/*
 * Holds a collision distance that defaults to 50 and a list of Range values, which stays null
 * until assigned.
 */
package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;
import java.util.List;

import tb.ComponentRegistry;

/**
 * marker 碰撞属性
 */
public class MarkerCollision implements Serializable {

    public int collisionDistance = 50;

    public List<Range> collisionRanges;

    static {
        ComponentRegistry.register(-456457593);
        ComponentRegistry.register(1028243835);
    }
}
