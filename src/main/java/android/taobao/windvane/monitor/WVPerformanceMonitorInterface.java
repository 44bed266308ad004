package android.taobao.windvane.monitor;

/**
 * 页面性能监控：由宿主注册到 WVMonitorService
 */
public interface WVPerformanceMonitorInterface {

    /**
     * 用户离开页面的时间
     */
    void didExitAtTime(String url, long time);
}
