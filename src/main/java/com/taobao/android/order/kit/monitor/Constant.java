/*
 * Shared string constants for monitoring: semantic error codes, AppMonitor module names, and the
 * dimension, measure and monitor point names that AppMonitorHelper registers and then commits
 * against, plus labels for cell event sources.
 */
package com.taobao.android.order.kit.monitor;

public class Constant {
    //编码类型
    public static final String CONFIGURATION_ERROR = "1000";//配置错误
    public static final String PROCESS_ERROR = "2000";//数据处理错误
    public static final String RENDER_ERROR = "3000";//渲染错误
    public static final String PARSER_ERROR = "5000";//解析错误
    public static final String EVENT_ERROR = "6000"; // 框架内日常event错误
    public static final String NATIVE_CANNOT_HANDLE_ERROR = "7000";//统一协议可处理的scheme无法处理


    /**
     * Module names passed to AppMonitor; MODULE_PERFORMANCE is the one AppMonitorHelper registers
     * its stat points under.
     */
    public static final String MODULE_CELL_ERROR = "TDMComponentError";//错误信息
    public static final String MODULE_CELL_MONITOR = "TMComponentMonitor";
    public static final String MODULE_PERFORMANCE = "TMDPerformance";

    /**
     * Dimension, measure and monitor point names are used both when registering and when
     * committing, so renaming one changes both sides at once and keeps them matching.
     */
    public static final String TAG_STAT_DIMENSION = "tag";
    //统计的dimension
    public static final String NAME_STAT_DIMENSION = "templateName";
    public static final String PAGE_STAT_DIMENSION = "pageName";
    public static final String VERSION_STAT_DIMENSION = "templateVersion";
    public static final String IS_DYNAMIC_OPEN_STAT_DIMENSION = "isDynamicOpen";

    //统计的Measure
    public static final String TIME_STAT_MEASURE = "time";
    public static final String GET_CELLS_TIME_STAT_MEASURE = "cellsTime";
    public static final String TOTAL_TIME_STAT_MEASURE = "totalTime";
    //监控点
    public static final String S_P_CREATE = "create";
    public static final String S_P_UPDATE = "update";
    public static final String S_P_PAGE_LOAD = "pageLoad";


    //cell时间来源
    public static final String P_DYNAMIC_CELL_EVENT = "event";
    public static final String P_DYNAMIC_CELL_NATIVE = "native";
    public static final String P_DYNAMIC_CELL_ERROR = "dinamic";
    public static final String P_DYNAMIC_CELL_EXPOSURE = "exposure";


}
