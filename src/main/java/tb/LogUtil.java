package tb;

/**
 * The live home's error log.
 */
public class LogUtil {

    public static void e(String tag, String msg, Throwable e) {
        AppLogger.error(tag, msg, e);
    }
}
