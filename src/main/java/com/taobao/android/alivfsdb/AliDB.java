/*
 * Holds a database's concurrency controller, connection pool and named SQL extension processors.
 * Connections are torn down through closeConnections, which finalization also calls.
 */
package com.taobao.android.alivfsdb;

import java.util.concurrent.ConcurrentHashMap;

public class AliDB {
    private ConcurrenceController concurrenceController;
    private DBConnectionPool dbConnectionPool;


    private ConcurrentHashMap<String, ISQLExtProcessor> sqlExtProcessors = new ConcurrentHashMap<>(1);


    private AliDB() {

    }

    /**
     * 关闭所有的链接
     * 如果没有关闭成功，会抛出异常，请先结束与数据库相关的所有的句柄
     */
    public int closeConnections() throws AliDBException {
        // Returns 0 when there is no pool or every connection closed. Connections still open, such
        // as handles borrowed by running tasks and so absent from the pool's queue, raise error
        // -12 instead.
        if (dbConnectionPool != null) {
            int connnectionCount = dbConnectionPool.closeConnections();
            if (connnectionCount != 0) {
                throw new AliDBException(-12, "unable to close due to unfinalized statements or unfinished backups");
            }
        }
        return 0;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Finalization attempts the same close, and super.finalize runs even if the close
            // throws.
            closeConnections();
        } finally {
            super.finalize();
        }
    }

    public ConcurrenceController getConcurrenceController() {
        return concurrenceController;
    }

}
