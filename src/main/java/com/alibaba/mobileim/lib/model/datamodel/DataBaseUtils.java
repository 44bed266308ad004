/*
 * Routes database reads and writes either through Android's ContentResolver or through one
 * in-process WXProvider, choosing per call with WXProvider.isUseSystemProvider(), except rawQuery,
 * which always uses the in-process provider. Every target URI is the given content URI with the
 * user id appended as one extra path segment, so each account addresses its own rows. Most write
 * methods wrap their work in a Runnable that is posted to the handler from HandlerInstance, or run
 * on the calling thread when sync is true; the shorter overloads pass sync=false, and
 * insertOrUpdateValue always posts. Debug builds rethrow caught exceptions, while release builds
 * log them and some write paths also report them through CollectCloudDataHelper or an IWxCallback.
 * The in-process provider is built lazily by initMyProvider, which each non-system branch calls
 * before it touches sProvider.
 */
package com.alibaba.mobileim.lib.model.datamodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.HandlerInstance;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.cloudmessage.CollectCloudDataHelper;
import com.alibaba.wxlib.thread.threadpool.WXHandlerThread;
import com.alibaba.wxlib.util.SysUtil;

import java.util.List;

/**
 * Static-only helper whose private constructor blocks instances; the lazily built provider in
 * sProvider is its only shared state.
 */
public class DataBaseUtils {
    private static final String TAG = "DataBaseUtils";
    /**
     * Null until initMyProvider first runs in non-system mode. It is assigned under the
     * DataBaseUtils class lock, and every method reaches it only after calling initMyProvider.
     */
    private static WXProvider sProvider;

    /**
     * Decides, in every catch block below, whether an exception becomes a RuntimeException (debug)
     * or is only logged and reported (release).
     */
    private static boolean isDebug() {
        return SysUtil.isDebug();
    }

    private DataBaseUtils() {
    }


    /**
     * Target of every non-sync write. Because post returns at once, those writes finish after the
     * calling method has returned, so the caller cannot see their outcome except through the
     * IWxCallback variant of insertValue.
     */
    private static WXHandlerThread getHandler() {
        return HandlerInstance.getInstance();
    }

    /**
     * Returns a cursor for contentUri plus id from whichever provider is active, or null when
     * context is null or, in release builds, when any exception occurs. For example a content URI
     * ending in messages with id u1 is queried as that URI followed by /u1. Callers must handle a
     * null result and close any cursor they get back.
     */
    public static Cursor doContentResolverQueryWrapper(Context context, Uri contentUri, String id, String[] projection,
                                               String selection, String[] selectionArgs, String sortOrder) {
        // The null-context case returns before any provider setup, giving the same null result as
        // a release-build failure.
        if (context == null) return null;
        try {
            // withAppendedPath encodes id as a single path segment, so an id containing a slash is
            // not split into two segments.
            Uri uri = Uri.withAppendedPath(contentUri, id);
            // The mode is read again on every call, so a change of mode between calls takes effect
            // on the next query.
            if (WXProvider.isUseSystemProvider()) {
                return context.getContentResolver().query(uri, projection, selection, selectionArgs,
                        sortOrder);
            } else {
                // Builds sProvider on first use; the query on the next line relies on it having
                // been created here.
                initMyProvider();
                return sProvider.query(uri, projection, selection, selectionArgs, sortOrder);
            }
        } catch (Exception e) {
            // Debug builds crash on the caller's thread with the cause attached; release builds
            // log it and fall through to return null.
            if (isDebug())
                throw new RuntimeException(e);
            else
                WxLog.w(TAG, e);
            return null;
        }
    }

    /**
     * Runs the caller's SQL with bindArgs against the URI for id. Unlike the other methods it
     * never consults isUseSystemProvider and always goes through sProvider.
     */
    public static Cursor rawQuery(Context context, Uri contentUri, String id, String sql, String[] bindArgs) {
        // contentUri must be non-null, because it is dereferenced for logging before context is
        // checked.
        WxLog.v(TAG, "rawQuery uri=" + contentUri.toString());
        if (context == null) return null;
        try {
            // Ensures the in-process provider is built before the raw query is handed to it.
            initMyProvider();
            return sProvider.rawQuery(Uri.withAppendedPath(contentUri, id), sql, bindArgs);
        } catch (Exception e) {
            if (isDebug())
                throw new RuntimeException(e);
            else
                WxLog.w(TAG, e);
            return null;
        }
    }

    /**
     * Convenience form that queues the replace on the handler instead of running it on the
     * caller's thread.
     */
    public static void replaceValue(final Context context, final Uri contentUri, final String userId,
                                    final ContentValues value) {
        replaceValue(context, contentUri, userId, value, false);
    }

    /**
     * Inserts one row with the _sqlReplace flag set. A null result URI is reported with code 2000,
     * and a release-build exception is reported with code 2001 together with its stack trace. The
     * caller's own ContentValues object gains the flag, so the caller should not change value
     * until the runnable has run.
     */
    public static void replaceValue(final Context context, final Uri contentUri, final String userId,
                                    final ContentValues value, boolean sync) {
        WxLog.v(TAG, "replaceValue uri=" + contentUri.toString());
        Runnable runnabler = new Runnable() {
            @Override
            public void run() {
                try {
                    // Putting this flag into the values is the only difference between this path
                    // and the plain single-row insertValue path.
                    value.put("_sqlReplace", true);
                    Uri uri;
                    if (WXProvider.isUseSystemProvider()) {
                        uri = context.getContentResolver().insert(Uri.withAppendedPath(contentUri, userId),
                                value);
                    } else {
                        initMyProvider();
                        uri = sProvider.insert(Uri.withAppendedPath(contentUri, userId), value);
                    }
                    // A null URI counts as a failed write. It is logged and reported but not
                    // thrown, so the calling code never learns of it.
                    if (uri == null) {
                        WxLog.e(TAG, "replaceValue is failed  " + userId + " " + contentUri);
                        CollectCloudDataHelper.collectReplaceMessageData(userId, 2000,
                                " " + contentUri.toString());
                    }

                } catch (Exception e) {
                    // When posted, this rethrow happens on the handler thread rather than in the
                    // method that queued the work.
                    if (isDebug()) {
                        throw new RuntimeException(e);
                    } else {
                        CollectCloudDataHelper.collectReplaceMessageData(userId, 2001,
                                "异常失败" + contentUri.toString() + " " + Log.getStackTraceString(e));
                        WxLog.e(TAG, Log.getStackTraceString(e));
                    }
                }

            }
        };
        // With sync false the method returns at once and the write happens later; with sync true
        // the caller's thread blocks on the database.
        if (!sync) {
            getHandler().post(runnabler);
        } else {
            runnabler.run();
        }
    }

    /**
     * Queues the model-based replace instead of running it on the caller's thread.
     */
    public static void replaceValue(final Context context, final Uri contentUri, final String userId,
                                    final IDBModel dbmodel) {
        replaceValue(context, contentUri, userId, dbmodel, false);
    }

    /**
     * Same flow as the ContentValues variant, but the values come from dbmodel.getContentValues()
     * inside the runnable. When posted, the model is therefore read at execution time, and changes
     * made to it after this call but before the run are written.
     */
    public static void replaceValue(final Context context, final Uri contentUri, final String userId,
                                    final IDBModel dbmodel, boolean sync) {
        WxLog.v(TAG, "replaceValue uri=" + contentUri.toString() + " dbmodel");
        Runnable runnabler = new Runnable() {
            @Override
            public void run() {
                try {
                    // The flag is added to whatever object getContentValues returns before that
                    // object is passed to insert.
                    ContentValues value = dbmodel.getContentValues();
                    value.put("_sqlReplace", true);
                    Uri uri;
                    if (WXProvider.isUseSystemProvider()) {
                        uri = context.getContentResolver().insert(Uri.withAppendedPath(contentUri, userId),
                                value);
                    } else {
                        initMyProvider();
                        uri = sProvider.insert(Uri.withAppendedPath(contentUri, userId), value);
                    }
                    if (uri == null) {
                        WxLog.e(TAG, "replaceValue is failed  " + userId + " " + contentUri);
                        CollectCloudDataHelper.collectReplaceMessageData(userId, 2000,
                                " " + contentUri.toString());
                    }

                } catch (Exception e) {
                    if (isDebug()) {
                        throw new RuntimeException(e);
                    } else {
                        CollectCloudDataHelper.collectReplaceMessageData(userId, 2001,
                                "异常失败" + contentUri.toString() + " " + Log.getStackTraceString(e));
                        WxLog.e(TAG, Log.getStackTraceString(e));
                    }
                }

            }
        };
        if (!sync) {
            getHandler().post(runnabler);
        } else {
            runnabler.run();
        }
    }

    /**
     * Queues the batch replace instead of running it on the caller's thread.
     */
    public static void replaceValue(final Context context, final Uri contentUri, final String userId,
                                    final ContentValues[] values) {
        replaceValue(context, contentUri, userId, values, false);
    }

    /**
     * Flags every row with _sqlReplace, bulk-inserts them, then compares the returned count with
     * the array length. For example, 5 values with a returned count of 3 report code 1001 with the
     * URI, 5 and 3, and log the failure. Unlike the plain insertValue array variant, a short count
     * does not throw, even in debug builds.
     */
    public static void replaceValue(final Context context, final Uri contentUri, final String userId,
                                    final ContentValues[] values, boolean sync) {
        // A null array throws here on the caller's thread, before anything is queued.
        WxLog.v(TAG, "replaceValue uri=" + contentUri.toString() + " ContentValues[], size = " + values.length);
        Runnable runnabler = new Runnable() {
            @Override
            public void run() {
                try {
                    WxLog.v(TAG, "start replaceValue");
                    int count;
                    // Every row is flagged before the single bulk call, so no row reaches the
                    // provider without the flag.
                    for (ContentValues value : values) {
                        value.put("_sqlReplace", true);
                    }
                    if (WXProvider.isUseSystemProvider()) {
                        count = context.getContentResolver().bulkInsert(Uri.withAppendedPath(contentUri, userId), values);
                    } else {
                        initMyProvider();
                        count = sProvider.bulkInsert(Uri.withAppendedPath(contentUri, userId), values);
                    }
                    WxLog.v(TAG, "end replaceValue");
                    // Reports only an exact mismatch: any count other than values.length, lower or
                    // higher, is recorded as code 1001.
                    if (values != null && values.length != count) {
                        CollectCloudDataHelper.collectInsertMessageData(userId, 1001,
                                " " + contentUri.toString() + " " + values.length + " " + count);
                        WxLog.e(TAG, "insertValue uri failed=" + contentUri.toString() + " ContentValues[], size = " + values.length);
                        WxLog.e(TAG, "end insertValue, 插入数据成功了吗?++++++" + count);
                    }
                } catch (Exception e) {
                    // Release builds report the exception as code 1002 with its stack trace before
                    // logging a warning.
                    if (isDebug())
                        throw new RuntimeException(e);
                    else {
                        CollectCloudDataHelper.collectInsertMessageData(userId, 1002,
                                "异常失败" + contentUri.toString() + " " + Log.getStackTraceString(e));
                        WxLog.w(TAG, e);
                    }

                }
            }
        };

        if (!sync) {
            getHandler().post(runnabler);
        } else {
            runnabler.run();
        }
    }

    /**
     * Queues the list-based replace instead of running it on the caller's thread.
     */
    public static void replaceValue(final Context context, final Uri contentUri, final String userId,
                                    final List<? extends IDBModel> dbmodels) {
        replaceValue(context, contentUri, userId, dbmodels, false);
    }

    /**
     * Converts each model to ContentValues, flags it with _sqlReplace and bulk-inserts the batch.
     * Unlike the array variant, the returned count is ignored and nothing is sent to
     * CollectCloudDataHelper; failures are only logged in release builds.
     */
    public static void replaceValue(final Context context, final Uri contentUri, final String userId,
                                    final List<? extends IDBModel> dbmodels, boolean sync) {
        WxLog.v(TAG, "replaceValue uri=" + contentUri.toString() + " List<IDBModel>");
        Runnable runnabler = new Runnable() {
            @Override
            public void run() {
                try {
                    // The array is sized from the list when the runnable runs, so the list's
                    // contents at execution time are what gets written.
                    ContentValues[] values = new ContentValues[dbmodels.size()];
                    ContentValues tmp;
                    int i = 0;
                    for (IDBModel idbModel : dbmodels) {
                        tmp = idbModel.getContentValues();
                        tmp.put("_sqlReplace", true);
                        values[i++] = tmp;
                    }
                    if (WXProvider.isUseSystemProvider()) {
                        context.getContentResolver().bulkInsert(Uri.withAppendedPath(contentUri, userId),
                                values);
                    } else {
                        initMyProvider();
                        sProvider.bulkInsert(Uri.withAppendedPath(contentUri, userId), values);
                    }
                } catch (Exception e) {
                    if (isDebug())
                        throw new RuntimeException(e);
                    else
                        WxLog.w(TAG, e);
                }
            }
        };

        if (!sync) {
            getHandler().post(runnabler);
        } else {
            runnabler.run();
        }
    }

    /**
     * Queues the batch insert instead of running it on the caller's thread.
     */
    public static void insertValue(final Context context, final Uri contentUri, final String userId,
                                   final ContentValues[] values) {
        insertValue(context, contentUri, userId, values, false);
    }

    /**
     * Bulk-inserts the values as given, without the _sqlReplace flag, and checks that the count
     * matches the array length. A mismatch is reported as code 1001, and debug builds also throw.
     */
    public static void insertValue(final Context context, final Uri contentUri, final String userId,
                                   final ContentValues[] values, boolean sync) {
        WxLog.v(TAG, "insertValue uri=" + contentUri.toString() + " ContentValues[], size = " + values.length);
        // Only the messages table gets the @MESSAGE start and finish lines. The match compares the
        // bare CONTENT_URI, before the user id is appended.
        if (Constract.Messages.CONTENT_URI.equals(contentUri)) {
            WxLog.d(TAG, "@MESSAGE","start insertValue, msgSize = " + values.length);
        }
        Runnable runnabler = new Runnable() {
            @Override
            public void run() {
                try {
                    WxLog.v(TAG, "start insertValue");
                    int count;
                    if (WXProvider.isUseSystemProvider()) {
                        count = context.getContentResolver().bulkInsert(Uri.withAppendedPath(contentUri, userId), values);
                    } else {
                        initMyProvider();
                        count = sProvider.bulkInsert(Uri.withAppendedPath(contentUri, userId), values);
                    }
                    WxLog.v("CloudMessageLoadManager", "end insertValue, 插入数据成功了吗?++++++" + count);
                    // Example of a short batch: with 4 values and a count of 3, release builds
                    // report 1001 and carry on.
                    if (values != null && values.length != count) {
                        CollectCloudDataHelper.collectInsertMessageData(userId, 1001,
                                " " + contentUri.toString() + " " + values.length + " " + count);
                        WxLog.e(TAG, "insertValue uri failed=" + contentUri.toString() + " ContentValues[], size = " + values.length);
                        WxLog.e(TAG, "end insertValue, 插入数据成功了吗?++++++" + count);
                        // This throw sits inside the try, so in debug builds it is caught below
                        // and rethrown wrapped in a second RuntimeException.
                        if (isDebug()) {
                            throw new RuntimeException("插入数据失败了...");
                        }
                    }
                    // The finish line logs the provider's count, not the array length, so the two
                    // can be compared in the log.
                    if (Constract.Messages.CONTENT_URI.equals(contentUri)) {
                        WxLog.d(TAG, "@MESSAGE","finish insertValue, msgSize = " + count);
                    }
                } catch (Exception e) {
                    if (isDebug())
                        throw new RuntimeException(e);
                    else {
                        CollectCloudDataHelper.collectInsertMessageData(userId, 1002,
                                "异常失败" + contentUri.toString() + " " + Log.getStackTraceString(e));
                        WxLog.e(TAG, Log.getStackTraceString(e));
                    }

                }
            }
        };

        if (!sync) {
            getHandler().post(runnabler);
        } else {
            runnabler.run();
        }
    }


    /**
     * Queues the insert and reports its outcome to wxCallback from the handler thread.
     */
    public static void insertValue(final Context context, final Uri contentUri, final String userId,
                                   final ContentValues[] values, final IWxCallback wxCallback) {
        insertValue(context, contentUri, userId, values, false, wxCallback);
    }

    /**
     * Same as the insertValue array variant, plus wxCallback. In release builds the callback gets
     * onError for a short count or an exception; debug builds still rethrow exceptions.
     */
    public static void insertValue(final Context context, final Uri contentUri, final String userId,
                                   final ContentValues[] values, boolean sync, final IWxCallback wxCallback) {
        // A null values array fails here on the caller's thread, before the runnable exists, so
        // the callback is never called.
        WxLog.v(TAG, "insertValue uri=" + contentUri.toString() + " ContentValues[], size = " + values.length);
        if (Constract.Messages.CONTENT_URI.equals(contentUri)) {
            WxLog.d(TAG, "@MESSAGE","start insertValue, msgSize = " + values.length);
        }
        Runnable runnabler = new Runnable() {
            @Override
            public void run() {
                try {
                    int count;
                    if (WXProvider.isUseSystemProvider()) {
                        count = context.getContentResolver().bulkInsert(Uri.withAppendedPath(contentUri, userId), values);
                    } else {
                        initMyProvider();
                        count = sProvider.bulkInsert(Uri.withAppendedPath(contentUri, userId), values);
                    }
                    WxLog.v(TAG, "插入数据成功了吗?++++++" + count);
                    // The count is checked before the callback is told. A partial insert
                    // (count < values.length) is reported to the callback as an error.
                    if (values != null && values.length != count) {
                        CollectCloudDataHelper.collectInsertMessageData(userId, 1001,
                                contentUri.toString() + " " + values.length + " " + count);
                        WxLog.e(TAG, "insertValue failed uri=" + contentUri.toString() + " ContentValues[], size = " + values.length);
                        WxLog.e(TAG, "end insertValue, 插入数据成功了吗?++++++" + count);
                        // A null wxCallback is allowed; the count check and the reporting still
                        // run without it.
                        if (wxCallback != null)
                            wxCallback.onError(1001, "insertValue count " + count + " of " + values.length);
                    } else if (wxCallback != null) {
                        wxCallback.onSuccess();
                    }
                    if (Constract.Messages.CONTENT_URI.equals(contentUri)) {
                        WxLog.d(TAG, "@MESSAGE","finish insertValue, msgSize = " + count);
                    }
                } catch (Exception e) {
                    // In debug builds the exception is rethrown without calling onError. In
                    // release builds, if onSuccess itself throws, this catch calls onError with
                    // 1002 after success was already signalled.
                    if (isDebug())
                        throw new RuntimeException(e);
                    else {
                        CollectCloudDataHelper.collectInsertMessageData(userId, 1002,
                                "异常失败" + contentUri.toString() + " " + Log.getStackTraceString(e));
                        WxLog.e(TAG, Log.getStackTraceString(e));
                        if (wxCallback != null)
                            wxCallback.onError(1002, String.valueOf(e.getMessage()));
                    }

                }
            }
        };

        // When posted, both callback methods run on the handler thread, not on the thread that
        // called insertValue.
        if (!sync) {
            getHandler().post(runnabler);
        } else {
            runnabler.run();
        }
    }

    /**
     * Queues the single-row insert instead of running it on the caller's thread.
     */
    public static void insertValue(final Context context, final Uri contentUri, final String userId,
                                   final ContentValues values) {
        insertValue(context, contentUri, userId, values, false);
    }

    /**
     * Inserts one row without the _sqlReplace flag. A non-null result URI ends the run early; a
     * null one falls through to the code 1001 report.
     */
    public static void insertValue(final Context context, final Uri contentUri, final String userId,
                                   final ContentValues values, boolean sync) {
        WxLog.v(TAG, "insertValue uri=" + contentUri.toString() + " ContentValues");
        if (Constract.Messages.CONTENT_URI.equals(contentUri)) {
            // get returns null when messageId is absent, so the log then reads null.
            WxLog.d(TAG, "@MESSAGE","start insertValue, msgId = " + values.get("messageId"));
        }
        Runnable runnabler = new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri;
                    if (WXProvider.isUseSystemProvider()) {
                        uri = context.getContentResolver().insert(Uri.withAppendedPath(contentUri, userId),
                                values);
                    } else {
                        initMyProvider();
                        uri = sProvider.insert(Uri.withAppendedPath(contentUri, userId), values);
                    }

                    // The early return is what keeps successful inserts out of the failure report
                    // below.
                    if (uri != null) {
                        if (Constract.Messages.CONTENT_URI.equals(contentUri)) {
                            WxLog.d(TAG, "@MESSAGE","finish insertValue success");
                        }
                        return;
                    }

                    // Reached only when the provider returned a null URI without throwing.
                    CollectCloudDataHelper.collectInsertMessageData(userId, 1001,
                            contentUri.toString() + " ");
                    WxLog.e(TAG, "@MESSAGE","insertValue uri failed" + contentUri.toString());
                } catch (Exception e) {
                    if (isDebug())
                        throw new RuntimeException(e);
                    else {
                        CollectCloudDataHelper.collectInsertMessageData(userId, 1002,
                                "异常失败" + contentUri.toString() + " " + Log.getStackTraceString(e));
                        WxLog.e(TAG, Log.getStackTraceString(e));
                    }
                }
            }
        };

        if (!sync) {
            getHandler().post(runnabler);
        } else {
            runnabler.run();
        }
    }

    /**
     * Queues the update instead of running it on the caller's thread.
     */
    public static void updateValue(final Context context, final Uri contentUri, final String userId, final String selectionClause,
                                   final String[] selectionArgs, final ContentValues values) {
        updateValue(context, contentUri, userId, selectionClause, selectionArgs, values, false);
    }

    /**
     * Applies values to rows matched by selectionClause and selectionArgs. The affected-row count
     * is logged only for the messages table and is never checked, so matching zero rows is not
     * treated as an error.
     */
    public static void updateValue(final Context context, final Uri contentUri, final String userId, final String selectionClause,
                                   final String[] selectionArgs, final ContentValues values, boolean sync) {
        WxLog.v(TAG, "updateValue uri=" + contentUri.toString() + " ContentValues");
        if (Constract.Messages.CONTENT_URI.equals(contentUri)) {
            // values must be non-null here only for messages URIs, because only they read
            // messageId on the caller's thread.
            WxLog.d(TAG, "@MESSAGE@SEND","start updateValue, msgId = " + values.get("messageId"));
        }
        Runnable runnabler = new Runnable() {
            @Override
            public void run() {
                try {
                    // Despite its name this holds the number of rows updated, not a URI.
                    int uri;
                    if (WXProvider.isUseSystemProvider()) {
                        uri = context.getContentResolver().update(Uri.withAppendedPath(contentUri, userId),
                                values, selectionClause, selectionArgs);
                    } else {
                        initMyProvider();
                        uri = sProvider.update(Uri.withAppendedPath(contentUri, userId), values, selectionClause,
                                selectionArgs);
                    }
                    if (Constract.Messages.CONTENT_URI.equals(contentUri)) {
                        WxLog.d(TAG, "@MESSAGE@SEND","finish updateValue, count = " + uri);
                    }
                } catch (Exception e) {
                    if (isDebug())
                        throw new RuntimeException(e);
                    else
                        WxLog.w(TAG, e);
                }
            }
        };

        if (!sync) {
            getHandler().post(runnabler);
        } else {
            runnabler.run();
        }
    }

    /**
     * Queues the per-row batch update instead of running it on the caller's thread.
     */
    public static void updateValue(final Context context, final Uri contentUri, final String userId, final String selectionClause,
                                   final List<String[]> selectionArgs, final ContentValues[] values) {
        updateValue(context, contentUri, userId, selectionClause, selectionArgs, values, false);
    }

    /**
     * Pairs values[i] with selectionArgs.get(i), all under the same selectionClause. selectionArgs
     * needs at least values.length entries, or the loop throws part-way. For example, with 3
     * values and 2 argument arrays, two rows are updated before the third index throws, and in
     * release builds the exception is only logged.
     */
    public static void updateValue(final Context context, final Uri contentUri, final String userId, final String selectionClause,
                                   final List<String[]> selectionArgs, final ContentValues[] values, boolean sync) {
        WxLog.v(TAG, "updateValue uri=" + contentUri.toString() + " ContentValues[]");
        Runnable runnabler = new Runnable() {
            @Override
            public void run() {
                try {
                    if (WXProvider.isUseSystemProvider()) {
                        // Each update is its own resolver call, so updates made before a failure
                        // stay applied.
                        for (int i = 0; i < values.length; i++) {
                            context.getContentResolver().update(Uri.withAppendedPath(contentUri, userId),
                                    values[i], selectionClause, selectionArgs.get(i));
                        }
                    } else {
                        // The in-process path passes the whole array and the whole list to a
                        // single sProvider.update overload, rather than looping here.
                        initMyProvider();
                        sProvider.update(Uri.withAppendedPath(contentUri, userId), values, selectionClause,
                                selectionArgs);
                    }
                } catch (Exception e) {
                    if (isDebug())
                        throw new RuntimeException(e);
                    else
                        WxLog.w(TAG, e);
                }
            }
        };

        if (!sync) {
            getHandler().post(runnabler);
        } else {
            runnabler.run();
        }
    }

    /**
     * Queues the model insert instead of running it on the caller's thread.
     */
    public static void insertValue(final Context context, final Uri contentUri, final String userId,
                                   final IDBModel dbmodels) {
        insertValue(context, contentUri, userId, dbmodels, false);
    }

    /**
     * Inserts the model's values without the _sqlReplace flag. The returned URI is ignored, so a
     * failed insert that does not throw leaves no trace; getContentValues is called separately for
     * the start log, the insert and the finish log.
     */
    public static void insertValue(final Context context, final Uri contentUri, final String userId,
                                   final IDBModel model, boolean sync) {
        WxLog.v(TAG, "insertValue uri=" + contentUri.toString() + " IDBModel");
        if (Constract.Messages.CONTENT_URI.equals(contentUri)) {
            // This call runs on the caller's thread at call time, unlike the insert itself when it
            // is posted.
            WxLog.d(TAG, "@MESSAGE","start insertValue, msgId = " + model.getContentValues().get("messageId"));
        }
        Runnable runnabler = new Runnable() {
            @Override
            public void run() {
                try {
                    if (WXProvider.isUseSystemProvider()) {
                        context.getContentResolver().insert(Uri.withAppendedPath(contentUri, userId),
                                model.getContentValues());
                    } else {
                        initMyProvider();
                        sProvider.insert(Uri.withAppendedPath(contentUri, userId),
                                model.getContentValues());
                    }
                    if (Constract.Messages.CONTENT_URI.equals(contentUri)) {
                        WxLog.d(TAG, "@MESSAGE","finish insertValue, msgId = " + model.getContentValues().get("messageId"));
                    }
                } catch (Exception e) {
                    if (isDebug())
                        throw new RuntimeException(e);
                    else
                        WxLog.w(TAG, e);
                }
            }
        };

        if (!sync) {
            getHandler().post(runnabler);
        } else {
            runnabler.run();
        }
    }

    /**
     * Queues the at-message batch insert instead of running it on the caller's thread.
     */
    public static void insertAtMsgValue(final Context context, final Uri contentUri, final String userId,
                                       final List<? extends IDBModel> dbmodels) {
        insertAtMsgValue(context, contentUri, userId, dbmodels,false);
    }

    /**
     * Builds rows from getAtMsgContentValues rather than getContentValues, and sets no _sqlReplace
     * flag. Every model must also be an IAtMsgDBModel: one that is not throws ClassCastException
     * while the array is being filled, so the whole batch is skipped and, in release builds, only
     * logged.
     */
    public static void insertAtMsgValue(final Context context, final Uri contentUri, final String userId,
                                       final List<? extends IDBModel> dbmodels, boolean sync) {
        WxLog.v(TAG, "insertAtMsgValue uri="+contentUri.toString() + " List<IDBModel>");
        Runnable runnabler = new Runnable() {
            @Override
            public void run() {
                try {
                    // The array length is the list size, so every slot is filled only if the loop
                    // completes.
                    ContentValues[] values = new ContentValues[dbmodels.size()];

                    int i = 0;
                    for (IDBModel idbModel : dbmodels) {
                        values[i++] = ((IAtMsgDBModel)idbModel).getAtMsgContentValues();
                    }
                    if(WXProvider.isUseSystemProvider()) {
                        context.getContentResolver().bulkInsert(Uri.withAppendedPath(contentUri, userId),
                                values);
                    }else{
                        initMyProvider();
                        sProvider.bulkInsert(Uri.withAppendedPath(contentUri, userId),
                                values);
                    }
                } catch (Exception e) {
                    if (isDebug())
                        throw new RuntimeException(e);
                    else
                        WxLog.w(TAG, e);
                }
            }
        };

        if (!sync) {
            getHandler().post(runnabler);
        } else {
            runnabler.run();
        }
    }
    /**
     * Queues the list insert instead of running it on the caller's thread.
     */
    public static void insertValue(final Context context, final Uri contentUri, final String userId,
                                   final List<? extends IDBModel> dbmodels) {
        insertValue(context, contentUri, userId, dbmodels,false);
    }

    /**
     * Converts each model with getContentValues and bulk-inserts them without the flag. The count
     * is logged for the messages table only and is never compared with the list size.
     */
    public static void insertValue(final Context context, final Uri contentUri, final String userId,
                                   final List<? extends IDBModel> dbmodels, boolean sync) {
        WxLog.v(TAG, "insertValue uri="+contentUri.toString() + " List<IDBModel>");
        if (Constract.Messages.CONTENT_URI.equals(contentUri)) {
            // For messages URIs a null list throws here on the caller's thread; for other URIs it
            // first fails inside the runnable.
            WxLog.d(TAG, "@MESSAGE","start insert msgs, msgSize = " + dbmodels.size());
        }
        Runnable runnabler = new Runnable() {
            @Override
            public void run() {
                try {
                    // Sized when the runnable runs, so the list must not change size during the
                    // copy loop.
                    ContentValues[] values = new ContentValues[dbmodels.size()];

                    int i = 0;
                    for (IDBModel idbModel : dbmodels) {
                        values[i++] = idbModel.getContentValues();
                    }
                    int count;
                    if(WXProvider.isUseSystemProvider()) {
                        count = context.getContentResolver().bulkInsert(Uri.withAppendedPath(contentUri, userId),
                                values);
                    }else{
                        initMyProvider();
                        count = sProvider.bulkInsert(Uri.withAppendedPath(contentUri, userId),
                                values);
                    }
                    if (Constract.Messages.CONTENT_URI.equals(contentUri)) {
                        WxLog.d(TAG, "@MESSAGE","finish insert msgs, msgSize = " + count);
                    }
                } catch (Exception e) {
                    if (isDebug())
                        throw new RuntimeException(e);
                    else
                        WxLog.w(TAG, e);
                }
            }
        };

        if (!sync) {
            getHandler().post(runnabler);
        } else {
            runnabler.run();
        }
    }

    /**
     * Queues the model update instead of running it on the caller's thread.
     */
    public static void updateValue(final Context context, final Uri contentUri, final String userId, final String selectionClause,
                                   final String[] selectionArgs, final IDBModel model) {
        updateValue(context, contentUri, userId, selectionClause, selectionArgs, model, false);
    }

    /**
     * Updates the rows matched by the selection with the model's values. Only the system-resolver
     * branch logs how many rows changed; the in-process branch ignores the count.
     */
    public static void updateValue(final Context context, final Uri contentUri, final String userId, final String selectionClause,
                                   final String[] selectionArgs, final IDBModel model, boolean sync) {
        WxLog.v(TAG, "updateValue uri=" + contentUri.toString() +" IDBModel");
        Runnable runnabler = new Runnable() {
            @Override
            public void run() {
                try {
                    int uri;
                    if (WXProvider.isUseSystemProvider()) {
                        uri = context.getContentResolver().update(Uri.withAppendedPath(contentUri, userId),
                                model.getContentValues(), selectionClause, selectionArgs);
                        WxLog.i(TAG, uri + " row update");
                    } else {
                        initMyProvider();
                        sProvider.update(Uri.withAppendedPath(contentUri, userId), model.getContentValues(), selectionClause,
                                selectionArgs);
                    }
                } catch (Exception e) {
                    if (isDebug())
                        throw new RuntimeException(e);
                    else
                        WxLog.w(TAG, e);
                }
            }
        };

        if (!sync) {
            getHandler().post(runnabler);
        } else {
            runnabler.run();
        }
    }

    /**
     * Queues the delete instead of running it on the caller's thread.
     */
    public static void deleteValue(final Context context, final Uri contentUri, final String userId, final String selectionClause,
                                   final String[] selectionArgs) {
        deleteValue(context, contentUri, userId, selectionClause, selectionArgs, false);
    }

    /**
     * Passes the selection straight to the active provider and ignores the number of rows deleted.
     * Release builds only log failures; there is no CollectCloudDataHelper reporting here.
     */
    public static void deleteValue(final Context context, final Uri contentUri, final String userId, final String selectionClause,
                                   final String[] selectionArgs, boolean sync) {
        WxLog.v(TAG, "deleteValue uri=" + contentUri.toString());
        Runnable runnabler = new Runnable() {
            @Override
            public void run() {
                try {
                    if (WXProvider.isUseSystemProvider()) {
                        context.getContentResolver().delete(Uri.withAppendedPath(contentUri, userId), selectionClause, selectionArgs);
                    } else {
                        initMyProvider();
                        sProvider.delete(Uri.withAppendedPath(contentUri, userId), selectionClause,
                                selectionArgs);
                    }
                } catch (Exception e) {
                    if (isDebug())
                        throw new RuntimeException(e);
                    else
                        WxLog.w(TAG, e);
                }
            }
        };

        if (!sync) {
            getHandler().post(runnabler);
        } else {
            runnabler.run();
        }
    }

    /**
     * Does nothing in system-resolver mode. Otherwise it builds one WXProvider and runs
     * initProvider on it, all under the class lock. Each call in non-system mode takes that lock
     * briefly, so concurrent first callers wait and every caller sees the same initialized
     * instance.
     */
    private static void initMyProvider() {
        if (WXProvider.isUseSystemProvider())
            return;
        synchronized (DataBaseUtils.class) {
            if (sProvider != null)
                return;
            if (sProvider == null) {
                // initProvider is called while the lock is still held, so no other initMyProvider
                // call can return until setup has finished.
                sProvider = new WXProvider();
                sProvider.initProvider();
            }
        }
    }

    /**
     * Queues the update instead of running it on the caller's thread.
     */
    public static void updateVlaue(final Context context, final Uri contentUri, final String userId, final ContentValues values, final String selection, final String[] selectionArgs) {
        updateVlaue(context, contentUri, userId, values, selection, selectionArgs,false);
    }

    /**
     * Takes values before the selection, unlike updateValue, and always logs the updated-row
     * count. A count of 0 is logged but otherwise treated like success.
     */
    public static void updateVlaue(final Context context, final Uri contentUri, final String userId, final ContentValues values, final String selection, final String[] selectionArgs, boolean sync) {
        WxLog.v(TAG, "updateVlaue uri=" +contentUri);
        Runnable runnabler = new Runnable() {
            @Override
            public void run() {
                try {
                    // Starts at 0, so the log still prints a number even if neither branch assigns
                    // a count.
                    int count = 0;
                    if (WXProvider.isUseSystemProvider()) {
                        count = context.getContentResolver().update(Uri.withAppendedPath(contentUri, userId), values, selection, selectionArgs);
                    } else {
                        initMyProvider();
                        count = sProvider.update(Uri.withAppendedPath(contentUri, userId), values, selection, selectionArgs);
                    }
                    WxLog.v(TAG, "更新数据成功了吗?++++++" + count);
                } catch (Exception e) {
                    if (isDebug())
                        throw new RuntimeException(e);
                    else
                        WxLog.w(TAG, e);
                }

            }
        };

        if (!sync) {
            getHandler().post(runnabler);
        } else {
            runnabler.run();
        }
    }

    /**
     * Update-or-insert with no sync option: it always posts to the handler. The same values are
     * used for both steps, so they must contain whatever columns a fresh row needs. For example,
     * if the selection matches no row, the update returns 0 and the values are inserted as a new
     * row; if it matches two rows, both are updated and nothing is inserted.
     */
    public static void insertOrUpdateValue(final Context context, final Uri contentUri, final String userId, final ContentValues values, final String selection, final String[] selectionArgs) {
        WxLog.v(TAG, "insertOrUpdateValue uri=" +contentUri);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    int count = 0;
                    if (WXProvider.isUseSystemProvider()) {
                        count = context.getContentResolver().update(Uri.withAppendedPath(contentUri, userId), values, selection, selectionArgs);
                        // The update and the insert are two separate provider calls, and the
                        // insert result is neither checked nor logged.
                        if (count == 0) {
                            context.getContentResolver().insert(Uri.withAppendedPath(contentUri, userId), values);
                        }
                    } else {
                        initMyProvider();
                        count = sProvider.update(Uri.withAppendedPath(contentUri, userId), values, selection, selectionArgs);
                        // Same fallback on the in-process provider, used after initMyProvider has
                        // built it.
                        if (count == 0) {
                            sProvider.insert(Uri.withAppendedPath(contentUri, userId), values);
                        }
                    }
                    // The logged count is from the update, so it reads 0 whenever the insert path
                    // was taken.
                    WxLog.v(TAG, "更新数据成功了吗?++++++" + count);
                } catch (Exception e) {
                    if (isDebug())
                        throw new RuntimeException(e);
                    else
                        WxLog.w(TAG, e);
                }

            }
        });
    }
}
