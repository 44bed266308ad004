/*
 * Initial state: quick and slow events scale the current segment size by their factor, pass it to
 * checkTail and move the context to the matching state, while start and smooth events change
 * nothing.
 */
package com.alibaba.mobileim.channel.upload.im.strategy.status;

import com.alibaba.mobileim.channel.upload.im.strategy.config.DynmaicConfig;

public class StartStatus extends AbDecisionStatus {

    public StartStatus(StatusContext context) {
        super(context);
    }

    @Override
    public void startLaunch() {
        //do nothing
    }

    @Override
    public void quickLaunch() {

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

    /**
     * Smooth is ignored, so the smooth state is reachable only after a quick or slow step.
     */
    @Override
    public void smoothLaunch() {
        //do nothing
    }
}
