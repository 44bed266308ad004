/*
 * Schedules database tasks onto pooled connections under a readers-writer rule: reads run whenever
 * a connection is idle, while at most one write runs at a time. Tasks leave the queue strictly in
 * arrival order. Each worker reports back through onWorkDone, which returns its connection and
 * calls schedule again.
 */
package com.taobao.android.alivfsdb;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

public class ConcurrenceController implements DbWorker.IWorkListener {


    private boolean hasWrite;
    private LinkedBlockingQueue<DbTask> taskQueue;
    private Queue<DBHandler> dbConnections;
    private LinkedList<DbTask> workingTasks;
    public boolean needCheckStack;


    private synchronized void schedule() {
        // Order is head-of-line: if the head task cannot run, the loop stops, so reads queued
        // behind a blocked write also wait.
        while (taskQueue.peek() != null) {
            DbTask taskToExec = taskQueue.peek();
            DBHandler dbh = dbConnections.peek();
            if (dbh != null && (taskToExec.isRead || (!hasWrite && !taskToExec.isRead))) {
                DbTask task = taskQueue.poll();
                if (task.isRead == false)
                    hasWrite = true;
                DBHandler dbHandler = dbConnections.poll();
                // The cast requires dbConnections to be a DBConnectionPool; transaction and attach
                // handling both rely on that class's extra members.
                if (task.isTranscation) {
                    // 设置事务句柄，用于房事务过程中的修改
                    ((DBConnectionPool) dbConnections).transactionHandler = dbHandler;
                }

                //需要扔到线程池中执行的任务
                DbWorker w = new DbWorker(task, dbHandler, this);
                // attachOrDetach runs only on the pool's remaining idle handles. This task's own
                // handle has already been polled and is run by its worker.
                if (task.isAttachOrDetach) {
                    // attach
                    ((DBConnectionPool) dbConnections).attachOrDetach(task);
                }
                workingTasks.add(task);
                ThreadPoolExecutor executor = ThreadPoolManager.getInstance()
                        .getExecutor();
                executor.execute(w);
            } else {
                break;
            }
        }
    }

    @Override
    public synchronized void onWorkDone(DbTask task, DBHandler connection) {
        workingTasks.remove(task);
        // Returning the connection and clearing hasWrite before schedule lets a waiting write, or
        // further reads, start immediately.
        dbConnections.offer(connection);
        if (!task.isRead)
            hasWrite = false;
        schedule();
    }
}
