/*
 * Pulls this app's thread stacks out of Android ANR trace files. dumpTrace empties traces.txt and
 * starts a FileObserver on the ANR directory, no more than once per
 * MonitorConstants.dumpTraceTime. The time of the last start sits in a static AtomicLong, seeded
 * from the "save_trace_time" preference. When a file whose name contains "trace" is closed after
 * writing, its first process section is parsed. If that section's command line contains the
 * package name, the package's thread blocks go to BlockInterceptor.onDeadLock.
 */
package com.alibaba.wxlib.thread.threadpool.monitor;

import android.os.FileObserver;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

public class TraceManager {
    /**
     * ANR 日志目录
     */
    private static final String ANR_DIR = "/data/anr/";
    /**
     * Matched as a substring against the command line and against each thread block.
     */
    private String mPackageName;
    /**
     * Static and created lazily, so one throttle window covers every TraceManager in the process.
     */
    private static AtomicLong mLastDumpTraceTime;
    private FileObserver mTraceObserver;
    private static final String TAG = "TraceManager";
    /**
     * Starts at 0, so the first matching event is handled.
     */
    private long mLastDealTime = 0;
    protected BlockInterceptor mBlockInterceptor;

    public TraceManager(final BlockInterceptor blockInterceptor, String packageName) {
        mPackageName = packageName;
        mBlockInterceptor = blockInterceptor;
        mTraceObserver = new FileObserver(ANR_DIR, FileObserver.CLOSE_WRITE) {
            @Override
            public void onEvent(int event, String path) {
                if ((path != null) && path.contains("trace")){
                    // At most one trace per 100000 ms: of events at 0 s and 50 s, only the first
                    // is handled. The stamp moves even when parsing finds nothing.
                    if (System.currentTimeMillis() - mLastDealTime > 100000L){
                        StringBuilder stringBuilder = readTraceFile(path);
                        if (stringBuilder != null){
                            String traceInfo = stringBuilder.toString();
                            if (mBlockInterceptor != null && !TextUtils.isEmpty(traceInfo)) {
                                mBlockInterceptor.onDeadLock(traceInfo);
                            }
                        }
                        mLastDealTime = System.currentTimeMillis();
                    }
                }
            }
        };
    }

    public void dumpTrace(){
        startMonitor();
    }

    private synchronized void startMonitor() {
        try {
            if (mLastDumpTraceTime == null){
                long time = IMPrefsTools.getLongPrefs(SysUtil.getApplication(), "save_trace_time", 0L);
                mLastDumpTraceTime = new AtomicLong(time);
            }
            // With the non-debug value of 3,600,000 ms, a call 30 minutes after the last start
            // does nothing.
            if (System.currentTimeMillis() - mLastDumpTraceTime.get() > MonitorConstants.dumpTraceTime) {
                // Truncates traces.txt to a single zero byte before watching starts; a failure is
                // only printed.
                clearTrace();
                if (mTraceObserver != null) {
                    mTraceObserver.startWatching();
                }
                mLastDumpTraceTime.set(System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearTrace() {
        FileOutputStream fis = null;
        final File trace = new File(ANR_DIR + "traces.txt");
        try {
            fis = new FileOutputStream(trace);
            fis.write(0);
            fis.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取 trace 文件中属于本应用进程的线程堆栈
     */
    private StringBuilder readTraceFile(String path) {
        // Returns an empty builder for an empty path, a missing file or another process's command
        // line, and null when no end marker follows. After an exception it returns whatever had
        // been appended so far.
        StringBuilder stringBuilder = new StringBuilder();
        if (TextUtils.isEmpty(path)){
            return stringBuilder;
        }
        File traceFile = new File(ANR_DIR + path);
        if (traceFile.exists()) {
            BufferedReader bufferedReader = null;
            FileReader fileReader = null;
            try {
                fileReader = new FileReader(traceFile);
                bufferedReader = new BufferedReader(fileReader);

                // Whole-line matches for a header like "----- pid <n> at <date> <hh:mm:ss> -----",
                // a footer "----- end <n> -----", and "Cmd line: <name>".
                Pattern startPattern   = Pattern.compile("-{5}\\spid\\s\\d+\\sat\\s\\d+-\\d+-\\d+\\s\\d{2}:\\d{2}:\\d{2}\\s-{5}");
                Pattern endPattern     = Pattern.compile("-{5}\\send\\s\\d+\\s-{5}");
                Pattern cmdPattern = Pattern.compile("Cmd\\sline:\\s(\\S+)");

                StringBuilder record = new StringBuilder();
                // All three reads share one reader, so they must run in this order: header, then
                // command line, then the rest up to the end marker.
                String pidStr = getMatchedPattern(bufferedReader, startPattern);
                Log.e(TAG, "pidStr " + pidStr);
                String cmdLineStr = getMatchedPattern(bufferedReader, cmdPattern);
                Log.e(TAG, "cmdLineStr " + cmdLineStr);
                if (TextUtils.isEmpty(cmdLineStr) || !cmdLineStr.contains(mPackageName)){
                    return stringBuilder;
                }
                stringBuilder.append(pidStr);
                stringBuilder.append("\n");
                stringBuilder.append(cmdLineStr);
                stringBuilder.append("\n");

                // The header line was already used up, so the record starts after the command line
                // unless a later header resets it.
                record = getMatchedPattern(bufferedReader, startPattern, endPattern);
                if (record == null){
                    return null;
                }

                stringBuilder.append(record);

                String[] recordSet = stringBuilder.toString().split("\n");
                if (recordSet == null){
                    return null;
                }
                StringBuilder builder = new StringBuilder();
                List<StringBuilder> list = new ArrayList<>();
                String mainThread = "";
                for (int i=0; i < recordSet.length; i++){
                    builder.append(recordSet[i]);
                    if (i == 2){
                        mainThread = recordSet[i];
                    }
                    // A block closes at each empty line; lines after the last empty line never
                    // reach the list.
                    if (recordSet[i].equals("")){
                        list.add(builder);
                        builder = new StringBuilder();
                    } else {
                        builder.append("\n");
                    }
                }
                stringBuilder = new StringBuilder();
                stringBuilder.append(pidStr);
                stringBuilder.append("\n");
                stringBuilder.append(cmdLineStr);
                stringBuilder.append("\n");
                stringBuilder.append(mainThread);
                stringBuilder.append("\n");
                if (list.size() > 0){
                    // Block 0 holds the header and command line and is skipped; a later block is
                    // kept only if it contains the package name.
                    for (int i = 1; i < list.size(); i++){
                        if (list.get(i).toString().contains(mPackageName)){
                            stringBuilder.append(list.get(i));
                            stringBuilder.append("\n");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                WxLog.e(TAG, "readTraceFile is error --->" + e.getMessage());
            } finally {
                if (fileReader != null){
                    try{
                        fileReader.close();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return stringBuilder;
    }

    /**
     *一段段获取
     * @throws IOException
     */
    private StringBuilder getMatchedPattern(BufferedReader bufferedReader, Pattern... stringPatternArray)throws IOException {
        // A line matching the first pattern restarts the record, and the line matching the last
        // pattern ends it and is kept. Reaching end of file first gives null.
        StringBuilder record = new StringBuilder();
        if (bufferedReader == null || stringPatternArray == null){
            return null;
        }
        while (true){
            String str = bufferedReader.readLine();
            if (str == null){
                return null;
            }
            if (stringPatternArray[0].matcher(str)
                    .matches()) {
                record = new StringBuilder();
            }
            record.append(str).append("\n");
            if (stringPatternArray[stringPatternArray.length-1].matcher(str).matches()){//停止
                break;
            }
        }
        return record;
    }

    /**
     * 一行行获取
     * @throws IOException
     */
    private String getMatchedPattern(BufferedReader bufferedReader, Pattern stringPattern)throws IOException {
        // Reads past every line before the first full match; gives null at end of file.
        if (bufferedReader == null || stringPattern == null){
            return null;
        }
        while (true){
            String str = bufferedReader.readLine();
            if (str == null){
                return null;
            }
            if (stringPattern.matcher(str).matches()) {
                return str;
            }
        }
    }
}
