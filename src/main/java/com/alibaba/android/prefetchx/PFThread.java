/*
 * Sends tasks to the Coordinator executor through a lazily created singleton, wrapping each task
 * so that any Throwable it throws is logged and reported instead of reaching the pool.
 * postBackground and postForeground both pass the task through noException, then pick a priority
 * number and, for background tasks, an optional delay.
 */
package com.alibaba.android.prefetchx;

import com.taobao.android.task.Coordinator;

public class PFThread {

    /*singleton */
    private static volatile PFThread instance =null;

    /**
     * 获取实例
     *
     * @return PFThread单例
     * @throws PFException
     */
    public static PFThread getInstance()  throws PFException {
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if(instance==null){
            synchronized (PFThread.class){
                if(instance==null){
                    instance = new PFThread();
                }
            }
        }
        return instance;
    }

    private PFThread(){
    }

    /**
     * 向background队列投递任务
     * delay>=0表示以优先级35延迟投递任务
     * delay<0表示以优先级10投递任务
     * 不传值表示以优先级30投递任务
     * 向foreground队列投递任务，请使用{@link PFThread#postForeground(Runnable)}接口
     * @param runnable task
     * @param delay delay
     */
    public void postBackground(Runnable runnable,Integer... delay){
        // Only the first vararg counts: a delay of 500 gives priority 35 with a 500 delay, -1
        // gives priority 10 with no delay, and no argument or a null gives priority 30.
        if (delay != null && delay.length > 0 && delay[0]!=null && delay[0] >= 0){
            Coordinator.execute(noException(runnable),35,delay[0]);
        }else if(delay != null && delay.length > 0 && delay[0]!=null && delay[0] < 0){
            Coordinator.execute(noException(runnable),10);
        }else {
            Coordinator.execute(noException(runnable), 30);
        }
    }


    /**
     * 向普通
     * foreground队列投递任务
     * @param runnable task
     */
    public void postForeground(Runnable runnable){
        Coordinator.execute(noException(runnable),20);
    }

    /**
     * 防止任务中抛出异常传导出去，递归异常上抛到线程池，导致不可预见的执行结果
     * @param runnable task
     * @return 包装后的任务
     */
    public static Coordinator.TaggedRunnable noException(Runnable runnable) {

        // An already-wrapped task is returned unchanged, so posting it again never nests wrappers,
        // and a null runnable comes back as null.
        if (runnable != null && !(runnable instanceof NOExceptionRunnable)) {

            return new NOExceptionRunnable("PrefetchXTask", runnable);

        }

        return (Coordinator.TaggedRunnable) runnable;

    }

    static class NOExceptionRunnable extends Coordinator.TaggedRunnable {

        final Runnable mTask;

        NOExceptionRunnable(String tag, Runnable task) {
            super(tag);
            mTask = task;
        }

        @Override
        public void run() {
            try {
                if (mTask != null) {
                    mTask.run();
                }
            } catch (final Throwable e) {
                PFLog.w("PrefetchX", "NOExceptionRunnable caught exception and eat it. ", e);
                // The report itself is guarded, and the fallback report leaves out the stack
                // trace.
                try {
                    PFMonitor.JSModule.fail("-50099","error in NOExceptionRunnable",e.getMessage()+PFLog.getStackTrace(e));
                } catch (Throwable et) {
                    PFLog.w("PrefetchX","exception in report NOExceptionRunnable. what a mass!",et);
                    PFMonitor.JSModule.fail("-50099","error in NOExceptionRunnable_2",e.getMessage());
                }
            }
        }

    }

}
