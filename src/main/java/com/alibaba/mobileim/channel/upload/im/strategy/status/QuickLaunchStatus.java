/*
 * Quick-launch state: each event computes a segment size from the context's current size, either
 * scaled by the quick or slow factor or kept unchanged. It passes that size to checkTail and then
 * sets the context's current status.
 */
package com.alibaba.mobileim.channel.upload.im.strategy.status;

import com.alibaba.mobileim.channel.upload.im.strategy.config.DynmaicConfig;

public class QuickLaunchStatus extends AbDecisionStatus {

    public QuickLaunchStatus(StatusContext context) {
        super(context);
    }

    @Override
    public void startLaunch() {
        long newSegmentSize = statusContext.currentSegmentSize;
        checkTail(newSegmentSize);
        // A repeated start keeps the quick-launch state rather than returning to the start state.
        statusContext.currentStatus = statusContext.quickLaunchStatus;

    }

    @Override
    public void quickLaunch() {

        // The cast truncates toward zero, so a product of 1500.9 becomes 1500.
        long newSegmentSize = (long) (statusContext.currentSegmentSize * DynmaicConfig.QUICK_FACTOR);
        checkTail(newSegmentSize);
        statusContext.currentStatus = statusContext.quickLaunchStatus;

    }

    @Override
    public void slowLaunch() {
        long newSegmentSize = (long) (statusContext.currentSegmentSize * DynmaicConfig.SLOW_FACTOR);
        checkTail(newSegmentSize);
        statusContext.currentStatus = statusContext.slowLaunchStatus;
    }

    @Override
    public void smoothLaunch() {
        long newSegmentSize = statusContext.currentSegmentSize;
        checkTail(newSegmentSize);
        statusContext.currentStatus = statusContext.smoothStatus;
    }
}
