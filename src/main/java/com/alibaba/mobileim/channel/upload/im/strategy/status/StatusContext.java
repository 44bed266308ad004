/*
 * Holds the state machine for one file. It builds one instance of each state bound to itself,
 * forwards the four actions to currentStatus, and lets states replace currentStatus and set
 * currentSegmentSize. Callers read currentSegmentSize after invoking an action.
 */
package com.alibaba.mobileim.channel.upload.im.strategy.status;

import com.alibaba.sharkupload.core.history.bean.FileKey;

import android.support.annotation.WorkerThread;


/**
 * 数据封装 动作提交
 */

public class StatusContext implements IDecisionStatus {
    public AbDecisionStatus quickLaunchStatus;
    public AbDecisionStatus initStatus;
    public AbDecisionStatus slowLaunchStatus;
    public AbDecisionStatus smoothStatus;
    public AbDecisionStatus startStatus;
    /**
     * cursor status
     */
    public AbDecisionStatus currentStatus;

    /**
     * States use this to fetch the file's FileHistory from SegmentWatcher.
     */
    public FileKey fileKey;
    // 当前段目标大小
    public long currentSegmentSize;

    public StatusContext(FileKey fileKey) {
        this.fileKey = fileKey;
        // Each state receives this context, so the states share the cursor and the segment size.
        initStatus = new InitStatus(this);
        startStatus = new StartStatus(this);
        quickLaunchStatus = new QuickLaunchStatus(this);
        slowLaunchStatus = new SlowLaunchStatus(this);
        smoothStatus = new SmoothStatus(this);
        currentStatus = initStatus;
    }

    @Override
    public void startLaunch() {
        // The called state may reassign currentStatus, so the next action goes to the new state.
        currentStatus.startLaunch();
    }

    @Override
    public void quickLaunch() {
        currentStatus.quickLaunch();
    }

    @Override
    public void slowLaunch() {
        currentStatus.slowLaunch();
    }

    @Override
    public void smoothLaunch() {
        currentStatus.smoothLaunch();
    }

    /**
     * 将状态机重置为初始状态
     */
    @WorkerThread
    public void initLaunch() {
        // Only the cursor is reset; currentSegmentSize keeps its last value until the next
        // startLaunch.
        currentStatus = initStatus;
    }

}
