/*
 * Serializable response for nearby POI search. Status, info, infocode, count and success all
 * arrive as strings next to the POI list, and none of them is parsed here.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;

import java.io.Serializable;
import java.util.List;

import tb.ComponentRegistry;

public class PoiNearbyRspData implements Serializable {

    public String status = null;

    public String info = null;

    public String infocode = null;

    public String count = null;

    public String success = null;

    public List<WlcPoiNearbyInfo> pois = null;

    static {
        ComponentRegistry.register(1135422427);
        ComponentRegistry.register(1028243835);
    }
}
