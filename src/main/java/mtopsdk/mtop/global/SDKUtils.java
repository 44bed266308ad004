package mtopsdk.mtop.global;

/**
 * mtopsdk 工具：按服务端时间差校正的当前时间
 */
public class SDKUtils {
    private static volatile long timeOffset = 0L;

    public static void setTimeOffset(long offsetMillis) {
        timeOffset = offsetMillis;
    }

    /** The server's clock less this device's, in whole seconds. */
    public static long getTimeOffset() {
        return timeOffset / 1000;
    }

    public static long getCorrectionTime() {
        return getCorrectionTimeMillis() / 1000;
    }

    public static long getCorrectionTimeMillis() {
        return System.currentTimeMillis() + timeOffset;
    }
}
