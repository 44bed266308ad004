/*
 * Stand-in for the AMap map SDK's arc (com.amap.api.maps.model.Arc): a curved line through three
 * points; a removed arc is off its map.
 */
package com.amap.api.maps.model;

public final class Arc {
    private boolean removed;

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
