/*
 * Holds the string keys for purchase monitoring: module names, monitor point names, dimension
 * names and measure names. AppMonitorHelper registers and commits with these exact values, so
 * changing one changes what the monitor backend receives.
 */
package com.taobao.tao.purchase.monitor;

public class Constant {
    public static final String MODULE_CELL_MONITOR  = "TMComponentMonitor";
    public static final String MODULE_PERFORMANCE  = "TMDPerformance";
    public static final String S_P_CREATE = "create";
    public static final String S_P_UPDATE = "update";
    /**
     * pageLoad is registered with its own dimension and measure sets, separate from create and
     * update.
     */
    public static final String S_P_PAGE_LOAD= "pageLoad";

    public static final String P_DYNAMIC_CELL_EXPOSURE = "exposure";

    public static final String TAG_STAT_DIMENSION = "tag";
    public static final String NAME_STAT_DIMENSION = "templateName";
    public static final String VERSION_STAT_DIMENSION = "templateVersion";
    public static final String PAGE_STAT_DIMENSION = "pageName";
    public static final String DOWNGRADE_STAT_DIMENSION = "isDowngrade";

    public static final String TIME_STAT_MEASURE = "time";
    public static final String TOTAL_TIME_STAT_MEASURE = "totalTime";
}
