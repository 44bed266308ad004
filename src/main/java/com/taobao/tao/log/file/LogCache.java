/*
 * Buffers log text in memory and writes it to files on one lowest-priority background thread, so
 * callers never touch the file system. put posts each string as a message, and the handler thread
 * sends it to a LogFileManager per file name, creating and caching that manager on first use. A
 * byte counter goes up when a message is queued and down when it is handled, which lets
 * isMemoryLimit report the queue's backlog. init must run before writes, and put calls it itself;
 * stopLogRecording ends the thread and closes the writers, after which the next put starts a fresh
 * thread and map.
 */
package com.taobao.tao.log.file;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Printer;

import com.taobao.tao.log.TLogFileSaveStrategy;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.TLogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class LogCache {
    private static LogCache instance = new LogCache();
    private Map<String, LogFileManager> mFileWriters;
    private volatile boolean isInited = false;
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Counts the bytes of queued but not yet handled log text, starting from 1 rather than 0; for
     * example, putting "abc" raises it to 4, and handling that message brings it back to 1.
     */
    private AtomicLong mMessageQueueSize = new AtomicLong(1);
    /**
     * The default backlog limit is 500 * 1024 = 512000 bytes.
     */
    private long mMemoryLimit = 500 * 1024;

    private LogCache() {

    }

    /**
     * @return Singleton
     */
    public static LogCache getInstance() {
        return instance;
    }

    /**
     * Init file writers
     */
    public synchronized void init() {
        if (!isInited) {
            mFileWriters = new HashMap<String, LogFileManager>();
            mHandlerThread = new HandlerThread("LogCache", android.os.Process.THREAD_PRIORITY_LOWEST);
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Message 1 carries a log string to write, and message 2 asks every open
                    // writer to flush.
                    switch (msg.what) {
                        case 1:
                            String fileName = null;
                            Bundle bundle = msg.getData();
                            if (bundle != null) {
                                fileName = bundle.getString("fileName");
                            }
                            String buffer = (String) msg.obj;
                            // The count is taken from the same default-charset byte length that
                            // put added, so each handled message cancels its own contribution.
                            mMessageQueueSize.addAndGet(buffer.getBytes().length * -1);
                            LogFileManager fileWriter = null;
                            // Logs with no file name share the writer cached under the "TAOBAO"
                            // key.
                            if (TextUtils.isEmpty(fileName)) {
                                fileWriter = mFileWriters.get("TAOBAO");
                            } else {
                                fileWriter = mFileWriters.get(fileName);
                            }
                            if (fileWriter != null) {
                                fileWriter.write(buffer);
                            } else {
                                LogFileManager fManager;
                                String preFileName = null;
                                // Under the MOREFILE strategy, a file name saved in default
                                // preferences for this process is reused, so writing continues in
                                // the file left from before.
                                if (TLogInitializer.getStrategy() == TLogFileSaveStrategy.MOREFILE) {
                                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(TLogInitializer.getContext());
                                    preFileName = sp.getString("tlog_current_file_name" + TLogUtils.getProcessName(TLogInitializer.getContext()), null);
                                    if (TLogInitializer.isDebugable()) {
                                        Log.i("TLog.LogCache", "The preFileName is : " + preFileName);
                                    }
                                }
                                if (TextUtils.isEmpty(preFileName)) {
                                    fManager = new LogFileManager(TLogUtils.getAbsoluteFileName(TLogInitializer.getContext(), fileName));
                                } else {
                                    fManager = new LogFileManager(preFileName);
                                }
                                // If the manager cannot initialise, the looper is quit, which ends
                                // the thread; once it is no longer alive, put and flushBuffer stop
                                // posting messages.
                                if (fManager.init()) {
                                    if (TextUtils.isEmpty(fileName)) {
                                        mFileWriters.put("TAOBAO", fManager);
                                    } else {
                                        mFileWriters.put(fileName, fManager);
                                    }
                                    fManager.write(buffer);
                                } else {
                                    mHandler.getLooper().quit();
                                }
                            }
                            break;
                        case 2:
                            for (LogFileManager fileWriter1 : mFileWriters.values()) {
                                fileWriter1.flushBuffer();
                            }
                            break;
                    }
                }
            };
            isInited = true;
        }
    }

    /**
     * Add log to message queue
     *
     * @param fileName optional
     * @param log      log message
     */
    public void put(String fileName, String log) {
        if (!isInited) {
            init();
        }
        // Empty logs are dropped, and the flag is checked again in case init did not complete.
        if (isInited && !TextUtils.isEmpty(log)) {
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.obj = log;
            if (!TextUtils.isEmpty(fileName)) {
                Bundle bundle = new Bundle();
                bundle.putString("fileName", fileName);
                msg.setData(bundle);
            }
            // The byte count is raised only when the message is actually sent, so text sent to a
            // dead thread does not inflate the backlog.
            boolean isAlive = mHandler.getLooper().getThread().isAlive();
            if (isAlive) {
                mMessageQueueSize.getAndAdd(log.getBytes().length);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * @return true if message queue size reach the upper limit
     */
    public boolean isMemoryLimit() {
        return mMessageQueueSize.get() > mMemoryLimit;
    }

    /**
     * Set the upper limit of message queue
     */
    public void setMemoryLimit(long upperLimit) {
        this.mMemoryLimit = upperLimit;
    }

    /**
     * Terminate message queue
     */
    public void stopLogRecording() {
        // The flag is cleared first, so a later put runs init again rather than posting to the
        // stopped handler.
        isInited = false;
        if (mHandler != null) {
            // Pending writes are discarded unwritten, and the counter is then reset to 1 to match
            // the empty queue.
            mHandler.removeMessages(1);
            mHandler.getLooper().quit();
            try {
                // The join waits until the handler thread has finished its current message, so the
                // writers are closed only after the last write.
                mHandlerThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mMessageQueueSize.set(1);
        }
        if (mFileWriters != null) {
            for (LogFileManager fileWriter : mFileWriters.values()) {
                fileWriter.close();
            }
        }
    }

    /**
     * Flush write log to file
     */
    public void flushBuffer() {
        if (mHandler != null) {
            boolean isAlive = mHandler.getLooper().getThread().isAlive();
            if (isAlive) {
                // Because the flush is queued behind earlier write messages, the text already put
                // is written before the flush runs.
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * @return current file name
     */
    public String getCurrentFileName(String type) {
        if (mFileWriters != null) {
            LogFileManager fWriter = mFileWriters.get(type);
            if (fWriter != null) {
                return fWriter.getCurrentFileName();
            }
        }
        if (type.equalsIgnoreCase("PUSH")) {
            return TLogUtils.createFileName(type);
        }
        return null;
    }

    /**
     * @return message queue log
     */
    public String getMemoryLog() {
        StringBuilder memoryLog = new StringBuilder();
        MemoryPrinter printer = new MemoryPrinter(memoryLog);
        // Handler.dump prints the handler's state and its pending messages line by line into the
        // builder; mHandler must exist, so init must have run.
        mHandler.dump(printer, "");
        if (TLogInitializer.isDebugable()) {
            Log.i("TLog.LogCache", "The message queue log is : " + memoryLog);
        }
        return memoryLog.toString();
    }

    /**
     * Print message queue log
     */
    class MemoryPrinter implements Printer {
        StringBuilder mStringBuilder;

        MemoryPrinter(StringBuilder aBuilder) {
            mStringBuilder = aBuilder;
        }

        @Override
        public void println(String x) {
            if (mStringBuilder != null) {
                mStringBuilder.append(x);
                mStringBuilder.append("\r\n");
            }
        }
    }

}
