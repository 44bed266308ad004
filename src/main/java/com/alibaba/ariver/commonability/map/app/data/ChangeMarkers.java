/*
 * Carries three Marker lists in one Serializable object; any of the lists may be null, since none
 * is initialized here.
 */
package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;
import java.util.List;

import tb.ComponentRegistry;

/**
 * 一批需要增加、删除、更新的Marker
 */
public class ChangeMarkers implements Serializable {

    public List<Marker> add;
    public List<Marker> remove;
    public List<Marker> update;

    static {
        ComponentRegistry.register(-1832792104);
        ComponentRegistry.register(1028243835);
    }
}
