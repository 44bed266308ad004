package com.taobao.android.alivfsdb;

/**
 * Turns an ext statement of one ext type into SQL, and the SQL result back into the ext result.
 */
public interface ISQLExtProcessor {
    AliDBSQLExt getSQL(String sqlExt) throws Exception;

    Object processResult(AliDBExecResult result, Object extContext) throws Exception;
}
