/*
 * Keeps a queue of idle database handles and resizes it on request, and it is also the Queue the
 * concurrency controller borrows from and returns to. setDbConnectionCount is the single resize
 * path: it adds or closes handles and tracks the total in currentDbConnectionCount.
 * closeConnections is a resize to zero. Borrowed handles sit outside the queue, so shrinking can
 * close only idle ones. The plain Queue methods forward directly to the internal
 * LinkedBlockingQueue.
 */
package com.taobao.android.alivfsdb;

import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * DB连接池，用于管理非事务数据库单元
 */

public class DBConnectionPool implements Queue<DBHandler> {
    /** 当前连接池的创建的数据库连接数量 */
    private int currentDbConnectionCount = 0;

    /** 数据库句柄队列 **/
    private LinkedBlockingQueue<DBHandler> dbHandlerQueue = new LinkedBlockingQueue<DBHandler>();

    /**
     * Path, version and key passed to DBHandler.create for each new handle. dbPath must be
     * non-null before setDbConnectionCount, which dereferences it.
     */
    private String dbPath;
    private int dbVersion;
    private String dbKey;

    /**
     * 用于记录事务的dbHandler
     */
    public DBHandler transactionHandler;

    private DBConnectionPool() {

    }

    /**
     * 设置数据库连接的数量, 会影响到并发数量
     *
     * @param count 数据库连接的数量
     * @return 当前的连接数量
     */
    synchronized public int setDbConnectionCount(int count) {
        int errorCode;
        // An in-memory path keeps its current count for any nonzero request, but a request of 0
        // still goes through and closes idle handles.
        if (dbPath.trim().toLowerCase().equals(":memory:") && count != 0) {
            // 内存型数据库，不调整连接数量
            errorCode = currentDbConnectionCount;
        } else {
            // 非内存型
            if (count < 0) {//小于0，不做任何操作
            } else if (currentDbConnectionCount == count) {
            } else {
                // Exceptions from resizing are printed and swallowed, so the caller learns the
                // outcome only from the returned count.
                try {
                    adjustDBConnectionCount(count);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Returns the tracked total, not the requested one. Example: with 3 handles and 1
            // borrowed, a request of 0 closes the two idle ones and returns 1.
            errorCode = currentDbConnectionCount;
        }
        return errorCode;
    }

    /**
     * 关闭所有的链接
     *
     * @return 剩余的连接数量
     */
    synchronized public int closeConnections() {
        // A nonzero result means handles were still outside the queue or were not closed; AliDB
        // turns that into error -12.
        return setDbConnectionCount(0);
    }

    /**
     * 增加数据库连接，第一个连接会传入升级回调
     *
     * @param addNumber
     * @param callback
     * @return 实际增加的数量
     */
    private int addConnections(int addNumber, DBHandler.IDBHandlerUpgradeCallback callback) throws AliDBException {
        // Only the first handle created in a call gets the upgrade callback. Creation stops at the
        // first AliDBException, and only handles actually queued are counted.
        int errorCode = 0;
        if (addNumber > 0 && dbHandlerQueue != null) {
            DBHandler dbh;
            for (int i = 0; i < addNumber; i++) {
                try {
                    if (i == 0) {
                        dbh = DBHandler.create(callback, dbPath, dbVersion, dbKey);
                    } else {
                        dbh = DBHandler.create(null, dbPath, dbVersion, dbKey);
                    }
                } catch (AliDBException ex) {
                    ex.printStackTrace();
                    break;
                }

                if (dbh != null) {
                    //会在offer的时候设置一条成功的数据
                    if (dbHandlerQueue.offer(dbh)) {
                        errorCode = errorCode + 1;
                    }
                }
            }
        }
        return errorCode;
    }

    /**
     * 关闭指定数量的连接，返回实际关闭的数量
     *
     * @param subNumber
     * @return 实际关闭的数量
     */
    private int subConnections(int subNumber) {
        int errorCode = 0;
        if (subNumber > 0 && dbHandlerQueue != null) {
            DBHandler hbh;
            for (int i = 0; i < subNumber; i++) {
                // Polls idle handles only. When the queue runs dry, the count closed so far is
                // returned and borrowed handles stay open.
                hbh = dbHandlerQueue.poll();
                if (hbh == null) {
                    //当所有的连接都被取完，且正在运行的时候
                    return errorCode;
                }

                boolean flag = hbh.close();
                if (flag) {
                    errorCode = errorCode + 1;
                }
            }
        }

        return errorCode;
    }

    /**
     * 调整数据库的连接数量
     *
     * @param newCount
     */

    private void adjustDBConnectionCount(int newCount) throws Exception {
        if (dbHandlerQueue != null) {

            // Example: with 2 handles, newCount 5 gives dvalue 3 and up to three creations, while
            // newCount 0 gives -2 and closes up to two idle handles. A null callback is passed
            // here, so handles added by a resize get no upgrade callback.
            int dvalue = newCount - currentDbConnectionCount;

            if (dvalue > 0) {

                int addNum = addConnections(dvalue, null);
                currentDbConnectionCount += addNum;
            } else if (dvalue < 0) {
                // 要减
                int subNum = subConnections(-dvalue);
                currentDbConnectionCount -= subNum;
            }
        }
    }

    /**
     * 事务操作监听，如果连接进行了attach或者detach，
     * 需要对所创建的全部dbConnection进行一次attach或detach
     *
     * @param dbTask
     */
    public void attachOrDetach(DbTask dbTask) {
        AliDBExecResult aliDBExecResult;
        // The size snapshot makes each queued handle run the task once: it is polled, executed and
        // offered back to the tail. The first error stops the loop, and later handles do not run
        // the task.
        int len = size();
        for (int i = 0; i < len; i++) {
            DBHandler dbHandler;
            dbHandler = poll();
            aliDBExecResult = dbHandler.executeSql(dbTask);
            offer(dbHandler);
            if (aliDBExecResult.aliDBError != null) {
                break;
            }
        }
    }

    /**
     * This and the other Queue methods forward straight to dbHandlerQueue with no locking of their
     * own; only the resize methods are synchronized.
     */
    @Override
    public int size() {
        return dbHandlerQueue.size();
    }

    @Override
    public boolean isEmpty() {
        return dbHandlerQueue.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return dbHandlerQueue.contains(o);
    }

    @Override
    public Iterator<DBHandler> iterator() {
        return dbHandlerQueue.iterator();
    }

    @Override
    public Object[] toArray() {
        return dbHandlerQueue.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return dbHandlerQueue.toArray(a);
    }

    @Override
    public boolean remove(Object o) {
        return dbHandlerQueue.remove(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return dbHandlerQueue.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<? extends DBHandler> c) {
        return dbHandlerQueue.addAll(c);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return dbHandlerQueue.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return dbHandlerQueue.retainAll(c);
    }

    @Override
    public void clear() {
        dbHandlerQueue.clear();
    }

    @Override
    public boolean add(DBHandler e) {
        return dbHandlerQueue.add(e);
    }

    @Override
    public boolean offer(DBHandler e) {
        return dbHandlerQueue.offer(e);
    }

    @Override
    public DBHandler remove() {
        return dbHandlerQueue.remove();
    }

    @Override
    public DBHandler poll() {
        return dbHandlerQueue.poll();
    }

    @Override
    public DBHandler element() {
        return dbHandlerQueue.element();
    }

    @Override
    public DBHandler peek() {
        return dbHandlerQueue.peek();
    }
}
