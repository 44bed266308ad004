package android.taobao.util;

/**
 * The log under its short name: a(tag, msg) logs an error, as TaoLog.Loge does.
 */
public class k {
    public static void a(String tag, String msg) {
        TaoLog.Loge(tag, msg);
    }
}
