package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;

/**
 * A point on the map as the mini app's map component gives it.
 */
public class Point implements Serializable {
    public double latitude;
    public double longitude;
}
