/*
 * Declares four launch events each decision status state must handle.
 */
package com.alibaba.mobileim.channel.upload.im.strategy.status;

public interface IDecisionStatus {

    void startLaunch();
    void quickLaunch();
    void slowLaunch();
    void smoothLaunch();

}
