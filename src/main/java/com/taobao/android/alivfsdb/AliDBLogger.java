package com.taobao.android.alivfsdb;

import java.util.ArrayList;
import java.util.List;

/**
 * Monitor log wrapper class
 */
public class AliDBLogger {

    /** Logger module */
    public static final String MODULE_NAME = "AliVfsDB";

    /** Monitor points */
    public static final String MONITOR_POINT_DB_INIT = "Init";
    public static final String MONITOR_POINT_SQL_OPERATION = "SQLOperation";
    public static final String MONITOR_POINT_SQL_QUERY = "SQLQuery";
    public static final String MONITOR_POINT_SQL_UPDATE = "SQLUpdate";
    public static final String MONITOR_POINT_SQL_EXT_OPERATION = "SQLExtOperation";
    public static final String MONITOR_POINT_SQL_EXT_QUERY = "SQLExtQuery";
    public static final String MONITOR_POINT_SQL_EXT_UPDATE = "SQLExtUpdate";
    public static final String MONITOR_POINT_STAT_ALIVFSDB = "AliVfsDBStat";
    public static final String MONITOR_POINT_STAT_CIPHERDB = "CipherDBStat";

    /** Measures */
    public static final String MEASURE_SQL_COST = "SQLCost";

    /** Dimensions */
    public static final String DIMENSION_SQL_TYPE = "Type";
    public static final String DIMENSION_OPERATION = "Operation";

    /** SQL type */
    public static final String OPERATION_QUERY = "Query";
    public static final String OPERATION_UPDATE = "Update";

    /** current logger implementation */
    public static IDBLogger logger;

    /** flag for alivfsDB registration */
    public static boolean isAlivsDBRegister = false;

    /** flag for cipherDB registration (MONITOR_POINT_STAT_CIPHERDB) */
    public static boolean isCipherDBRegister = false;

    /**
     * Get current time using default method
     *
     * @return time double value.
     */
    public static double getTime() {
        // Milliseconds since the epoch, widened to double.
        return System.currentTimeMillis();
    }

    /**
     * Failure hook; converts the error code but does not report it yet
     */
    public static void logFail(String monitorPoint, AliDBError aliDBError, String SQL) {
        // Once a logger is set, aliDBError must be non-null because its errorCode is read.
        if (logger != null) {
            String errorCode = Integer.toString(aliDBError.errorCode);
        }
    }


    /**
     * Marks the CipherDB monitor points (MONITOR_POINT_STAT_CIPHERDB) as registered
     */
    public static void registerCipherDB() {
        // Nothing happens without a logger. Once isCipherDBRegister is true, later calls return
        // immediately.
        if (logger != null && !isCipherDBRegister) {
            List<String> measure = new ArrayList<>();
            measure.add(MEASURE_SQL_COST);

            List<String> dimension = new ArrayList<>();
            dimension.add(DIMENSION_SQL_TYPE);
            dimension.add(DIMENSION_OPERATION);

            isCipherDBRegister = true;
        }
    }



}
