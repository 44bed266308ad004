package com.alibaba.ariver.tracedebug.core;

import com.alibaba.ariver.kernel.common.Proxiable;

/**
 * The trace debugging engine that RVProxy hands out: the client type that names its records
 * ("tiny" and the like, none for appx) and the reporter that holds the start times they count from.
 */
public interface TraceDebugEngine extends Proxiable {

    String getClientType();

    TraceDataReporter getReporter();
}
