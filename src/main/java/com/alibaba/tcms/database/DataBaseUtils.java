/*
 * Runs ContentResolver writes on one lazily started background thread named TcmsHandler and runs
 * queries directly on the caller's thread. Update, delete, insert and bulkInsert only post a task
 * and return at once with a constant, so their real outcome is never reported; failures inside the
 * task are just logged. Because one Looper serves all posts, writes execute in the order they were
 * posted, while a query does not wait for writes posted before it.
 */
package com.alibaba.tcms.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.SysUtil;

public class DataBaseUtils {
    private static final String TAG = "DataBaseUtils";

    /**
     * Created together on first use and never recreated; every posted write shares them.
     */
    private static Handler handler;
    private static HandlerThread thread;

    public synchronized static Handler getHandler() {
        lazyInit();
        return handler;
    }

    /**
     * Synchronized so that concurrent first calls create only one thread; start must come before
     * getLooper, which has no looper to return for a thread that was never started.
     */
    private synchronized static void lazyInit() {
        if (handler == null) {
            thread = new HandlerThread("TcmsHandler");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    /**
     * contentprovider更新
     */
    public static int update(final Context context,final Uri uri, final ContentValues values,
                             final String selection, final String[] selectionArgs) {
        getHandler().post(new Runnable() {

            @Override
            public void run() {
                try {
                    context.getContentResolver().update(uri, values, selection, selectionArgs);
                } catch (Exception e) {
                    WxLog.e(TAG, e.getMessage());
                }
            }
        });
        // Returned before the posted update has run, so it is always 0 however many rows change.
        return 0;
    };

    /**
     * 操作contentprovider 删除
     */
    public static int delete(final Context context,final Uri uri, final String selection,
                             final String[] selectionArgs) {
        getHandler().post(new Runnable() {

            @Override
            public void run() {
                try {
                    context.getContentResolver().delete(uri, selection, selectionArgs);
                } catch (Exception e) {
                    WxLog.e(TAG, e.getMessage());
                }
            }
        });
        return 0;
    };

    /**
     * 操作contentprovider 增加
     */
    public static Uri insert(final Context context,final Uri uri, final ContentValues values) {
        getHandler().post(new Runnable() {

            @Override
            public void run() {
                try {
                    context.getContentResolver().insert(uri, values);
                } catch (Exception e) {
                    WxLog.e(TAG, e.getMessage());
                }
            }
        });
        // The inserted row's Uri is never returned; callers always get null.
        return null;
    };

    /**
     * 操作contentprovider 查询
     */
    public static Cursor query(final Context context,final Uri uri, final String[] projection,
                               final String selection, final String[] selectionArgs, final String sortOrder) {
        // In debug builds a query from the main thread fails fast with an exception; in release
        // builds it simply runs there.
        if(Thread.currentThread().equals(Looper.getMainLooper().getThread())&&SysUtil.isDebug()) {

            throw new RuntimeException("查询DB需要在异步线程进行！");
        }
        try {
            return context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    sortOrder);
        } catch (Exception e) {
            WxLog.e(TAG,e.getMessage());
            // Null may come from a thrown error, logged here, or from the resolver itself; a
            // non-null Cursor must be closed by the caller.
            return null;
        }
    };

    /**
     * 操作批量插入
     */
    public static int bulkInsert(final Context context,final Uri uri, final ContentValues[] values) {
        getHandler().post(new Runnable() {

            @Override
            public void run() {
                try {
                    context.getContentResolver().bulkInsert(uri, values);
                } catch (Exception e) {
                    WxLog.e(TAG, e.getMessage());
                }
            }
        });
        return 0;
    };

}
