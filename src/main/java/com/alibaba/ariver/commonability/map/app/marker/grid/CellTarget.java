package com.alibaba.ariver.commonability.map.app.marker.grid;

import android.graphics.Point;

/**
 * What a grid cell clusters: anything that gives its position on the screen as a point.
 */
public interface CellTarget {
    Point toPoint();
}
