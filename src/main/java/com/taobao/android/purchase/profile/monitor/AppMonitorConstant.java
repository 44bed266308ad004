/*
 * String keys for monitoring: two module names, the create and update point names, four dimension
 * names, one time measure and one exposure point name.
 */
package com.taobao.android.purchase.profile.monitor;

public class AppMonitorConstant {

    // monitor module
    public static final String MODULE_CELL_MONITOR = "TMComponentMonitor";
    public static final String MODULE_PERFORMANCE = "TMDPerformance";

    public static final String S_P_CREATE = "create";
    public static final String S_P_UPDATE = "update";

    // ---------------Table Consumer
    public static final String TAG_STAT_DIMENSION = "tag";

    public static final String NAME_STAT_DIMENSION = "templateName";

    public static final String VERSION_STAT_DIMENSION = "templateVersion";

    public static final String PAGE_STAT_DIMENSION = "pageName";


    // ---------------Table Consumer

    public static final String TIME_STAT_MEASURE = "time";


    // ---------------Point Consumer

    public static final String P_DYNAMIC_CELL_EXPOSURE = "exposure";

}
