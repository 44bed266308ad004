/*
 * Holds one process-wide performance monitor; each registration replaces the previous one, and
 * registering null clears it.
 */
package android.taobao.windvane.monitor;

/**
 * WindVane 监控的注册处；没有注册时 getPerformanceMonitor 为 null
 */
public class WVMonitorService {
    private static WVPerformanceMonitorInterface performanceMonitor;

    public static void registerPerformanceMonitor(WVPerformanceMonitorInterface monitor) {
        performanceMonitor = monitor;
    }

    public static WVPerformanceMonitorInterface getPerformanceMonitor() {
        return performanceMonitor;
    }
}
