/*
 * Static hooks for the native layer's logging: a(...) writes debug lines to logcat, and b(...)
 * writes info lines to the log file under the "native" tag.
 */
package tb;

import android.util.Log;

import com.alibaba.wxlib.log.LogHelper;

/**
 * native层日志与收发包计数的镜像
 */
public class akt {

    /** 发送包数 */
    public static long a;
    /** 接收包数 */
    public static long b;

    /** 调试时输出到logcat */
    public static void a(String module, String message) {
        // A null message prints as the text "null".
        Log.d(module, String.valueOf(message));
    }

    /** 写入日志文件 */
    public static void b(String module, String message) {
        LogHelper.i("native", module, String.valueOf(message));
    }
}
