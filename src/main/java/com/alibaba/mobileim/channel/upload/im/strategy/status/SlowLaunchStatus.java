/*
 * Slow-launch state: start and smooth events pass the unchanged current size to checkTail, a slow
 * event first scales it by the slow factor, and quick events are ignored, so this state never
 * moves to quick launch.
 */
package com.alibaba.mobileim.channel.upload.im.strategy.status;

import com.alibaba.mobileim.channel.upload.im.strategy.config.DynmaicConfig;

public class SlowLaunchStatus extends AbDecisionStatus {


    public SlowLaunchStatus(StatusContext context) {
        super(context);
    }

    @Override
    public void startLaunch() {

        long newSegmentSize = statusContext.currentSegmentSize;
        checkTail(newSegmentSize);
        statusContext.currentStatus = statusContext.slowLaunchStatus;
    }

    /**
     * Ignoring quick here leaves both the segment size and the status unchanged.
     */
    @Override
    public void quickLaunch() {
        //do nothing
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
