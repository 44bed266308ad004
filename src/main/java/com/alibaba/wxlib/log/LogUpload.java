/*
 * Collects the app's log directory and sends it to a server, after first deciding whether an
 * upload is allowed. Most public entry points hand their work to the shared thread pool. There
 * they write a state dump into the log directory, build request parameters, and go through
 * privateCheckUploadFile. That method applies the network and time gate, may copy the account
 * database into the log directory, and then calls privateUploadLog. privateUploadLog zips the
 * directory into the cache directory through UploadProcessor and, on success, removes the whole
 * log directory. The time of the last successful gated upload is kept in PersistManager under the
 * key LogUpload.
 */
package com.alibaba.wxlib.log;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.log.flow.ProcessResult;
import com.alibaba.wxlib.log.flow.processor.UploadProcessor;
import com.alibaba.wxlib.store.PersistManager;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.ApplicationBuildInfo;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.NetworkUtil;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LogUpload {

    private static final String TAG = "LogUpload";

    /**
     * Runs on the calling thread with no dump, no request parameters and no forcing, so it uploads
     * only when the Wi-Fi, debug or time conditions in privateCheckUploadFile hold; the account
     * database is copied first.
     */
    public static void checkUploadFile(String uploadFileName) {
        privateCheckUploadFile(uploadFileName, false, null, true);
    }

    /**
     * Skips the trigger checks, the dump and the database copy, and uploads at once on the calling
     * thread with forceUpload set.
     */
    public static void uploadLogFileWithCmd(String nick) {
        privateUploadLogFileWithCmd(nick);
    }

    /**
     * Delegates with a null nick, so only the basic parameters from prepareBasicLogParam are sent.
     */
    public static void wxLogUploadIMLog(final String uploadFileName, final boolean forceUpload, IWxCallback cb, int timer) {
        wxLogUploadIMLog(null, uploadFileName, forceUpload, cb, timer);
    }


    public static void wxLogUploadIMLog(final String nick, final String uploadFileName, final boolean forceUpload,
                                        final IWxCallback cb, int timer) {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                // The dump is written before zipping so that it sits in the log directory and goes
                // into the archive.
                dumpInfo();

                HashMap<String, String> params = prepareBasicLogParam();
                // A non-empty nick replaces the stored account name that prepareBasicLogParam put
                // under the same key.
                if (!TextUtils.isEmpty(nick)) {
                    params.put("nick", nick);
                }
                boolean result = privateCheckUploadFile(uploadFileName, forceUpload, params, true);
                IWxCallback cb1 = cb;
                if (cb1 != null) {
                    if (result) {
                        cb1.onSuccess(true);
                    } else {
                        // Callers get no failure detail: every refusal and every upload error is
                        // reported as code 0 with an empty message.
                        cb1.onError(0, "");
                    }
                }
            }

        };
        WXThreadPoolMgr.getInstance().doAsyncRun(task);
    }

    /**
     * Sends the caller's map as the request parameters as given, with no app or account fields
     * added.
     */
    public static void wxLogUploadIMLog(final Map<String, String> params, final String uploadFileName, final boolean forceUpload,
                                        final IWxCallback cb) {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                dumpInfo();

                boolean result = privateCheckUploadFile(uploadFileName, forceUpload, params, true);
                IWxCallback cb1 = cb;
                if (cb1 != null) {
                    if (result) {
                        cb1.onSuccess(true);
                    } else {
                        cb1.onError(0, "");
                    }
                }
            }

        };
        WXThreadPoolMgr.getInstance().doAsyncRun(task);
    }

    /**
     * Unlike the other async variants, it never forces and passes false for the trigger-condition
     * flag, so the account database is not copied; the Wi-Fi and time checks still apply.
     */
    public static void WxLogUploadIMLog(final String uploadFileName, final IWxCallback cb) {
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                dumpInfo();

                HashMap<String, String> params = prepareBasicLogParam();

                boolean result = privateCheckUploadFile(uploadFileName, false, params, false);
                IWxCallback cb1 = cb;
                if (cb1 != null) {
                    if (result) {
                        cb1.onSuccess(true);
                    } else {
                        cb1.onError(0, "");
                    }
                }
            }
        });
    }

    /**
     * args1 joins version name and app name with an underscore, e.g. version 2.1 of an app named
     * Foo gives 2.1_Foo; nick comes from the stored account preference.
     */
    private static HashMap<String, String> prepareBasicLogParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("args1", ApplicationBuildInfo.getAppVersionName() + "_" + ApplicationBuildInfo.getAppName());
        params.put("nick", IMPrefsTools.getStringPrefs(SysUtil.sApp, "account"));
        return params;
    }

    // 上传不验证timeStamp和wifi
    private static boolean privateUploadLogFileWithCmd(String filepath) {
        boolean flag = false;
        Map<String, String> params = new HashMap<String, String>(1);
        // The single argument serves both as the nick parameter and as the base name of the zip
        // built in privateUploadLog.
        params.put("nick", filepath);
        ProcessResult result = privateUploadLog(filepath, true, params);
        if (null != result && result.success) {
            flag = true;
            WxLog.d(TAG, "uploadLogFileWithCmd successfully:" + filepath);
        } else {
            WxLog.d(TAG, "uploadLogFileWithCmd failed:" + filepath);
        }

        return flag;
    }

    // 对应上传，即：上传被压缩的日志或dump文件
    /**
     * @param filepath 压缩文件名
     * @param params   上传参数
     * @return 是否上传成功
     */
    private static boolean privateCheckUploadFile(String filepath, boolean forceUpload, Map<String, String> params, boolean isUploadWithTriggerCondition) {
        boolean flag = false;
        long currTime = System.currentTimeMillis();
        // Defaults to 0 when no gated upload has succeeded yet, so the one-hour check passes on
        // the first attempt.
        long timeStamp = PersistManager.getInstance().getLong(SysUtil.getApplication(), "LogUpload", 0);
        boolean isWifi = NetworkUtil.isWifi(SysUtil.getApplication());
        boolean isTimeTrigger = currTime - timeStamp >= 1 * 60 * 60 * 1000;

        // Proceeds when forced, on Wi-Fi in a debug build, or on Wi-Fi at least an hour after the
        // last success; e.g. last success at 10:00 and now 10:30 on Wi-Fi in a release build is
        // refused unless forced.
        boolean isTriggerOK = (forceUpload || (SysUtil.isDebug() && isWifi) || (isWifi && isTimeTrigger));

        if (isTriggerOK) {
            // The copy lands inside the log directory, so it is zipped with the logs and deleted
            // along with them after a successful upload.
            if (isUploadWithTriggerCondition) {
                // 将数据库内容复制到log目录下
                WXFileTools.copyDataBaseToDirImpl(SysUtil.sApp, "allaccounts", SysUtil.getLogPath());
            }
            ProcessResult result = privateUploadLog(filepath, forceUpload, params);

            if (null != result && result.success) {
                flag = true;
                WxLog.d(TAG, "uploadLog successfully:" + filepath);
                // Only a successful upload resets the hour window; a failure keeps the old
                // timestamp, so the next Wi-Fi attempt can retry at once.
                PersistManager.getInstance().putLong(SysUtil.getApplication(), "LogUpload", currTime);
            } else {
                WxLog.d(TAG, "uploadLog failed:" + filepath);
            }
        } else {
            WxLog.d(TAG, "uploadLog isWifi : " + isWifi);
            WxLog.d(TAG, "uploadLog (currTime - timeStamp >= 1 hour) : " + isTimeTrigger);
        }
        return flag;
    }

    private static ProcessResult privateUploadLog(String filepath, boolean forceUpload, Map<String, String> params) {
        // E.g. filepath foo becomes <cache dir>/foo.zip, so the zip stays outside the log
        // directory it compresses.
        String zipUploadName = SysUtil.sApp.getCacheDir() + "/" + filepath + ".zip";
        WxLog.i(TAG, zipUploadName);
        String logPath = SysUtil.getLogPath();
        ProcessResult result = new UploadProcessor(zipUploadName, logPath, forceUpload, params).process();

        // The zip is removed whether or not the upload worked; split parts are written in the log
        // directory instead.
        WXFileTools.deleteFile(new File(zipUploadName));
        if (result.success) {
            // Expects logPath to end with a separator, e.g. .../log/ becomes .../log_tmp/; the
            // directory is renamed away and then deleted, clearing logs, dump, database copy and
            // split parts.
            File to = new File(logPath.substring(0, logPath.length() - 1) + "_tmp/");
            File log = new File(logPath);
            log.renameTo(to);
            WXFileTools.deleteFile(to);
        }
        return result;
    }

    private static void dumpInfo() {
        // Named per process and pid, e.g. <log dir>main_1234_dump, so processes don't overwrite
        // each other's dumps; append is false, so each call replaces that process's previous dump.
        final String logDirPath = SysUtil.getLogPath() + SysUtil.getCurProcessName(SysUtil.sApp) + "_"
                + android.os.Process.myPid() + "_" + "dump";
        try {
            PrintWriter printWriter = new PrintWriter(new FileWriter(logDirPath, false));
            DumpCenter.dumpToFile(printWriter);
            printWriter.flush();
            printWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeFileOfDumpAndLog(String filePath) {
        PrintWriter pw;
        try {
            // Opens in append mode, so dumps pile up in the given file across calls.
            pw = new PrintWriter(new FileWriter(filePath, true));
            saveDumpFile(pw);
            pw.flush();
            pw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String getNamedFile(String filename) {
        DateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String dateString = formatter.format(new Date());
        return dateString + "_" + filename;
    }

    private static void saveDumpFile(PrintWriter pw) {
        DumpCenter.dumpToFile(pw);
    }
}
