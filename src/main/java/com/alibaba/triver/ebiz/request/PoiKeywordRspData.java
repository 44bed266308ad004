/*
 * Serializable response for keyword POI search. Status, info, infocode, count and success all
 * arrive as strings alongside the list of POI entries, and nothing here parses them into numbers
 * or booleans.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;

import java.io.Serializable;
import java.util.List;

import tb.ComponentRegistry;

public class PoiKeywordRspData implements Serializable {

    public String status = null;

    public String info = null;

    public String infocode = null;

    public String count = null;

    public String success = null;

    public List<WlcPoiNearbyInfo> pois = null;

    static {
        ComponentRegistry.register(184437711);
        ComponentRegistry.register(1028243835);
    }
}
