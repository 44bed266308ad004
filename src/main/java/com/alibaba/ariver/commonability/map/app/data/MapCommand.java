/*
 * Serializable command bundling a list of MarkerAnimation entries and an IncludePointsCommand;
 * either one stays null until assigned.
 */
package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;
import java.util.List;

import tb.ComponentRegistry;

public class MapCommand implements Serializable {

    public List<MarkerAnimation> markerAnim;

    public IncludePointsCommand includePoints;

    static {
        ComponentRegistry.register(-31737216);
        ComponentRegistry.register(1028243835);
    }
}
