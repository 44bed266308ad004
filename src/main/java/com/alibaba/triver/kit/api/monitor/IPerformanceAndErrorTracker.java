package com.alibaba.triver.kit.api.monitor;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The host's log of the container's performance stages: a message of a stage (Prefetch, Render, ...). */
public interface IPerformanceAndErrorTracker extends Proxiable {
    void sendPerfStageLog(String stage, String message);
}
