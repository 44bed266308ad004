/*
 * Contract for producing a file's next upload segment and for receiving upload outcomes and
 * network changes that can affect segment sizing.
 */
package com.alibaba.sharkupload.core.segment;

import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.history.bean.FileSegment;
import com.alibaba.sharkupload.core.netstatus.NetworkStatusChangedReceiver;

/**
 *    desc: 分段决策提供者
 */
public interface ISizeDecisionMaker extends NetworkStatusChangedReceiver.NetStatusListener {
    FileSegment decide(FileKey fileKey);

    void uploadFail();

    void uploadSuccess();
}
