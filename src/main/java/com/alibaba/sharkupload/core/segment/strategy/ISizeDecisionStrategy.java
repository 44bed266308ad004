/*
 * Pluggable rule that picks a segment size for a file and adjusts on upload success, failure or
 * network change.
 */
package com.alibaba.sharkupload.core.segment.strategy;

import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.netstatus.NetworkStatusChangedReceiver;

/**
 * desc:  分段策略引擎接口
 */
public interface ISizeDecisionStrategy extends NetworkStatusChangedReceiver.NetStatusListener {
    long decide(FileKey fileKey);

    void uploadFail();

    void uploadSuccess();
}
