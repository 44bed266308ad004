package android.taobao.windvane.wvc;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * Thread helpers of the wvc views: work for the UI goes to the main looper, image loads to the
 * AsyncTask pool.
 */
public class WVThreadUtil {
    private static Handler sMainHandler;

    public static synchronized void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(runnable);
    }

    public static <P> void runOnAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
