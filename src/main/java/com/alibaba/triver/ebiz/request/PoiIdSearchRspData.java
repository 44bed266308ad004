/*
 * Serializable response wrapper holding the list of POI entries returned by a POI search. The list
 * defaults to null.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;

import java.io.Serializable;
import java.util.List;

import tb.ComponentRegistry;

public class PoiIdSearchRspData implements Serializable {
    public List<WlcPoiNearbyInfo> pois = null;

    static {
        ComponentRegistry.register(933829367);
        ComponentRegistry.register(1028243835);
    }
}
