// Stand-in for the weaver remote log SDK's log levels (com.taobao.weaver.log.IWMLog).
package com.taobao.weaver.log;

public interface IWMLog {
    enum WMLogLevel {
        WMLogLevelVerbose, WMLogLevelDebug, WMLogLevelInfo, WMLogLevelWarn, WMLogLevelError
    }
}
