// Stand-in for the mini app engine's monitor (com.alibaba.ariver.app.api.monitor.RVMonitor): the flow and error logs of
// a mini app's start, its packages and pages; they go to logcat.
package com.alibaba.ariver.app.api.monitor;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

@DefaultImpl("com.alibaba.ariver.app.api.monitor.RVMonitorImpl")
public interface RVMonitor extends Proxiable {
    void flowLog(String code, String message, String type, String appId, String url, Map<String, String> ext);

    void event(String eventId, String category, int level, Map<String, String> params);

    void error(Object node, String type, String code, String message, Map<String, String> ext, Map<String, Object> params);
}
