package com.alibaba.ariver.tracedebug.core;

/**
 * Reports the trace records of an app start; a record's offsets count from the appx framework's
 * start time, or from the tiny app's start time when the record has a client type.
 */
public interface TraceDataReporter {

    long getAppxStartupBaseTime();

    long getTinyAppStartupBaseTime();
}
