/*
 * Wraps one single-thread executor per instance, so tasks passed to execute run one at a time, in
 * submission order, off the caller's thread.
 */
package android.taobao.safemode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 安全模式的后台任务：按提交顺序在一个线程上执行
 */
class Excutor {
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public void execute(Runnable task) {
        mExecutor.execute(task);
    }
}
