package com.taobao.android.alivfsdb;

/**
 * The SQL that an ISQLExtProcessor made of an ext statement, with the context it needs later.
 */
public class AliDBSQLExt {
    public String sql;
    public Object extContext;
}
