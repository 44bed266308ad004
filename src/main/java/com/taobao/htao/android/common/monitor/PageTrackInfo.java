/*
 * Holds the stage timings of one named page load, to be committed through MonitorUtil. The STAGE
 * constants are the keys under which callers look up each stage's cost in a tracker's data map.
 * The total cost is derived as the sum of the four stage fields rather than stored.
 */
package com.taobao.htao.android.common.monitor;

public class PageTrackInfo {

    public static final String STAGE_PREPARE = "prepare";
    public static final String STAGE_NETWORK = "network";
    public static final String STAGE_RENDER = "render";
    public static final String STAGE_CACHE = "cache";
    public static final String STAGE_ALL_COST = "all_cost";

    public String name;
    public long prepare = 0;
    public long network = 0;
    public long render = 0;
    public long cache = 0;

    /**
     * Sums all four stages, each defaulting to 0; e.g. prepare 120, network 300, render 0 and
     * cache 0 give 420.
     */
    public long getAllCost() {
        return prepare + network + render + cache;
    }

    @Override
    public String toString() {
        return (new StringBuilder())
                .append("PageTrackInfo{name='").append(name).append('\'')
                .append(", prepare=").append(prepare)
                .append(", network=").append(network)
                .append(", render=").append(render)
                .append(", cache=").append(cache)
                .append(", allCost=").append(getAllCost())
                .append('}')
                .toString();
    }
}
