/*
 * Records the time spent in each of four startup stages in public long fields and names the
 * measures under which MonitorUtil.Page.commit reports them.
 */
package com.taobao.htao.android.common.monitor;

/**
 * TrackInfo for App Startup
 */
public class AppStartTrackInfo {
    public static final String STAGE_PREPARE = "prepare";
    public static final String STAGE_FRAMEWORK_INIT = "load_framework";
    public static final String STAGE_LIBRARY_INIT = "load_library";
    public static final String STAGE_CACHE = "load_cache";
    public static final String STAGE_ALL_COST = "all_cost";

    public String name;
    public long prepare = 0;
    public long framework = 0;
    public long library = 0;
    public long cache = 0;

    /**
     * Sums the four stages on every call rather than storing a total, so it always matches them:
     * prepare 10, framework 20, library 30 and cache 40 give 100.
     */
    public long getAllCost() {
        return prepare + library + framework + cache;
    }

    @Override public String toString() {
        return "AppStartTrackInfo{" +
                "name='" + name + '\'' +
                ", prepare=" + prepare +
                ", framework=" + framework +
                ", library=" + library +
                ", cache=" + cache +
                ", allCost=" + getAllCost() +
                '}';
    }
}
