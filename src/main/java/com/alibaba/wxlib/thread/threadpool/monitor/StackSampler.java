/*
 * Samples the stacks of pool threads running tracked tasks and turns them into text reports for a
 * BlockInterceptor. Each doSample appends one snapshot per running thread to buffers keyed by
 * thread name. It then looks for a task that waited too long to start, which leads to a pool
 * report through onBlock(true, ...), and for tasks running past the dead-cycle time, which trigger
 * a trace dump and are dropped from tracking. Per-task reports go through onBlock(false, ...). A
 * dead-cycle flag keeps start from resuming sampling until clearDeadCycleFlag.
 */
package com.alibaba.wxlib.thread.threadpool.monitor;

import android.util.Log;

import com.alibaba.wxlib.thread.threadpool.WxRunnable;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StackSampler extends AbstractSampler{

    private static final String TAG = "poolMonitor";
    private final int DEFAULT_BLOCK_TIME = 5000;
    /**
     * In milliseconds; serves both as the minimum gap between pool reports and as the minimum run
     * time for a task report.
     */
    private int mBlockTime = DEFAULT_BLOCK_TIME;
    /**
     * Reused for every report and reset with setLength(0), so each report string is taken before
     * the next one is built.
     */
    private StringBuilder mStringBuilder = new StringBuilder();
    private TraceManager mTraceManager;
    /**
     * Set when a task waits beyond the dead-cycle time or when every pool thread holds a stuck
     * task.
     */
    private boolean isDeadCycle = false;


    private List<WxRunnable> mWxRunnableList;
    private int mThreadCount;

    public StackSampler(int threadCount, List<WxRunnable> list){
        mThreadCount = threadCount;
        this.mWxRunnableList = list;
    }

    /**
     * Returns null rather than an empty map for a null or empty list.
     */
    private Map<Thread, StackTraceElement[]> getThreadsStackEntries( List<Thread> list){
        if (list == null || list.size() <= 0){
            return null;
        }
        Map<Thread, StackTraceElement[]> map = new HashMap<>();
        for (int i = 0; i < list.size(); i++){
            Thread thread = list.get(i);
            map.put(thread, thread.getStackTrace());
        }
        return map;
    }

    /**
     * Waiting tasks have no thread yet and are skipped; an empty result makes readThreadPoolStack
     * return at once.
     */
    private Map<Thread, StackTraceElement[]> getThreadPoolStackEntries(){
        if (mWxRunnableList != null){
            Map<Thread, StackTraceElement[]> map = new HashMap<>();
            for (int i = 0; i < mWxRunnableList.size(); i++){
                Thread thread = mWxRunnableList.get(i).mThread;
                if (thread != null) {
                    map.put(thread, thread.getStackTrace());
                }
            }
            return map;
        }
        return null;
    }


    /**
     * Cleared at the start of each checkPoolsBlock and read by doSample in the same pass.
     */
    private List<WxRunnable> runDeadCycleRunnable = new ArrayList<>(5);
    /**
     * Returns true at the first unstarted task that has waited at least mWaitTime, so tasks after
     * it are not checked for overlong running in that pass. Example: committed at 1000, now 12000,
     * with a 10000 ms wait threshold: 11000 >= 10000, so true.
     */
    private boolean checkPoolsBlock() {
        runDeadCycleRunnable.clear();
        if (mWxRunnableList != null){
            for (WxRunnable wxRunnable : mWxRunnableList) {
                long waitTime = System.currentTimeMillis() - wxRunnable.commitTime;
                if (wxRunnable.startRunTime == 0 && waitTime >= mWaitTime) {
                    if (waitTime > mDeadCycleTime){
                        isDeadCycle = true;
                    }
                    return true;
                }

                // For a waiting task startRunTime is 0 and this difference is the whole clock
                // value; the != 0 guard below keeps such tasks out.
                long time = System.currentTimeMillis() - wxRunnable.startRunTime;
                if(wxRunnable.startRunTime != 0 && time > mDeadCycleTime){
                    Log.e("hj","----8 * mBlockTime " + time);
                    runDeadCycleRunnable.add(wxRunnable);
                }
            }
        }
        return false;
    }

    /**
     * Starts at 0, so on the first block the gap from it is the whole clock value and passes both
     * checks below.
     */
    private long mLastCommitPoolStackTime;
    @Override
    protected void doSample(){
        // Sampled first so the buffers hold this snapshot before any report is built from them.
        readThreadPoolStack(getThreadPoolStackEntries());
        if (checkPoolsBlock()){
            // With the 5000 ms block time, a block seen 3000 ms after the last pool report is
            // skipped; past that, a report goes out only once the gap exceeds mDeadCycleTime.
            if (System.currentTimeMillis() - mLastCommitPoolStackTime < mBlockTime){
                return;
            }
            long dealTime = System.currentTimeMillis() - mLastCommitPoolStackTime;
            if (dealTime > mDeadCycleTime){
                mLastCommitPoolStackTime = System.currentTimeMillis();
                commitBlockPoolStack();
            }

        }
        //dead cycle
        if (runDeadCycleRunnable.size() > 0){
            if (mTraceManager == null) {
                mTraceManager = new TraceManager(mBlockInterceptor, SysUtil.getApplication().getPackageName());
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (int index=0; index < runDeadCycleRunnable.size(); index++){
                stringBuilder.append(runDeadCycleRunnable.get(index));
                if (index != runDeadCycleRunnable.size() - 1) {
                    stringBuilder.append("|");
                }
            }
            // Only arms the trace watcher if dumpTraceTime has passed since it was last armed.
            mTraceManager.dumpTrace();
            // Dropping these tasks keeps them from being flagged again on later samples.
            mWxRunnableList.removeAll(runDeadCycleRunnable);
            // Example: in a pool of 4 threads, 4 tasks past the dead-cycle time leave no thread
            // free, so sampling stops and stays off until clearDeadCycleFlag.
            if (runDeadCycleRunnable.size() == mThreadCount){
                isDeadCycle = true;
                stop();
            }
        }
        // Also catches the list being emptied by the removal above.
        if (mWxRunnableList.size() == 0){
            stop();
        }
    }

    @Override
    protected void start() {
        if (isDeadCycle){
            return;
        }
        super.start();
    }

    public void clearDeadCycleFlag(){
        if (isDeadCycle){
            isDeadCycle = false;
            start();
        }
    }

    /**
     * The list is shared with MonitorHandlerImpl, so this also drops every task it is tracking.
     */
    public void clear(){
        mBlockThreadStack.clear();
        mWxRunnableList.clear();
    }

    /**
     * Appends one timestamped snapshot per thread, keyed by thread name. Snapshots build up until
     * onCommitBlockTaskStack, onPostBlockTaskStack or clear removes them. Threads with the same name share one buffer.
     */
    protected void readThreadPoolStack(Map<Thread, StackTraceElement[]> threadMap) {
        if (threadMap == null || threadMap.size() <= 0){
            return;
        }
        long time = System.currentTimeMillis();

        if (threadMap == null){
            return;
        }
        Set<Map.Entry<Thread, StackTraceElement[]>> stackTrace = threadMap.entrySet();
        for (Map.Entry<Thread, StackTraceElement[]> entry : stackTrace) {
            StackTraceElement[] stackTraceElements = entry.getValue();
            StringBuilder builder = new StringBuilder();
            String threadName = entry.getKey().getName();
            builder.append("[" + threadName + "]");
            builder.append("--");
            builder.append(TIME_FORMATTER.format(time));
            builder.append("\n");
            for (int i = 0; i < stackTraceElements.length; i++) {
                StackTraceElement stackTraceElement = stackTraceElements[i];
                // Checked before each frame, so the header counts toward the limit and a block can
                // run past 2000 characters by one frame plus the marker.
                if (builder.length() >= 2000) {
                    builder.append("\n[Stack over limit size :2000 , has been cutted !]");
                    break;
                }
                builder.append(stackTraceElement.toString());
                builder.append("\n");
            }
            builder.append("\n");
            builder.append("\n");
            StringBuilder existStringBuilder = mBlockThreadStack.get(threadName);
            if (existStringBuilder == null) {
                mBlockThreadStack.put(threadName, builder);
            } else {
                existStringBuilder.append(builder);
            }
        }
    }

    /**
     * The second argument is treated as a duration: below mBlockTime, or with no buffer for the
     * thread, nothing is sent and the buffer is kept. Example: 12000 prints as "12s" by integer
     * division.
     */
    public void onCommitBlockTaskStack(String threadName, long startRunTime, boolean isOverTime){
        long runTime = startRunTime;

        if (runTime < mBlockTime){
            return;
        }
        StringBuilder builder = mBlockThreadStack.get(threadName);
        if (builder == null){
            return;
        }
        mStringBuilder.setLength(0);
        mStringBuilder.append("-----IM thread run over time------");
        mStringBuilder.append("\n");
        // onPostBlockTaskStack passes true; false picks the other wording.
        if (isOverTime){
            mStringBuilder.append("run time is " + runTime/1000l + "s");
        } else {
            mStringBuilder.append("run time is over" + runTime/1000l + "s[\u6000\u7591\u6b7b\u5faa\u73af]");
        }
        mStringBuilder.append("\n");
        mStringBuilder.append("task size : " + mWxRunnableList.size());
        mStringBuilder.append("\n");
        mStringBuilder.append(builder);
        mStringBuilder.append("--------thread block end --------");

        if (mBlockInterceptor != null) {
            mBlockInterceptor.onBlock(false, mStringBuilder.toString());
        }
        mBlockThreadStack.remove(threadName);
    }

    /**
     * The extra remove discards the thread's buffer even when onCommitBlockTaskStack returned
     * before sending.
     */
    public void onPostBlockTaskStack(String threadName, long startRunTime){
        onCommitBlockTaskStack(threadName, startRunTime, true);
        mBlockThreadStack.remove(threadName);
    }

    /**
     * Joins the buffers of threads running tracked tasks into one pool report and restarts the
     * report cooldown.
     */
    private void commitBlockPoolStack(){
        StringBuilder threadStackBuilder = getThreadPoolStack();
        if (threadStackBuilder == null) {
            return;
        }

        mStringBuilder.setLength(0);
        mLastCommitPoolStackTime = System.currentTimeMillis();
        mStringBuilder.append("-----IM thread pool block-----");
        mStringBuilder.append("\n");
        mStringBuilder.append("block task: "+mWxRunnableList.size());
        mStringBuilder.append("\n");
        mStringBuilder.append("run thread: "+mThreadCount);
        mStringBuilder.append("\n");
        mStringBuilder.append("block time over: " + mWaitTime/1000l + "s");
        mStringBuilder.append("\n");
        mStringBuilder.append("\n");
        mStringBuilder.append(threadStackBuilder);
        mStringBuilder.append("-------- pool block end --------");

        if (mBlockInterceptor != null) {
            mBlockInterceptor.onBlock(true, mStringBuilder.toString());
        }
    }

    /**
     * Tasks not yet started have no thread and add nothing; buffers are found by thread name.
     */
    private StringBuilder getThreadPoolStack(){
        StringBuilder stringBuilder = new StringBuilder();
        List<Thread> list = new ArrayList<>();
        int i = 0;
        for (; i < mWxRunnableList.size(); i++){
            Thread thread = mWxRunnableList.get(i).mThread;
            if (thread != null){
                list.add(thread);
            }
        }
        for(i = 0; i < list.size(); i++){
            String threadName = list.get(i).getName();
            StringBuilder builder = mBlockThreadStack.get(threadName);
            stringBuilder.append(builder);
        }
        return stringBuilder;
    }

    public void setBlockInterceptor(BlockInterceptor interceptor) {
        mBlockInterceptor = interceptor;
    }
}
