/*
 * Tracks how long each in-flight file segment has gone without outgoing network traffic, so
 * callers can tell a stalled upload from a working one. startRecord and endRecord post messages to
 * a HandlerThread that is started on demand. Its handler registers or drops segments in
 * timeHashMap and, while any are registered, samples total transmitted bytes every DELAY ms. A
 * quiet sample adds DELAY to every record's NVT, and a busy one resets NVT. Once the map empties,
 * the thread is told to quit after a grace period.
 */
package com.alibaba.sharkupload.core.retry;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.alibaba.anynetwork.log.LogProxy;
import com.alibaba.sharkupload.core.history.bean.FileSegment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TrafficWatcher {
    private static final String TAG = "TrafficWatcher";
    /**
     * Handles each message on the watcher thread, so registration, removal and sampling run one
     * after another in posting order.
     */
    private class RequestHandler extends Handler {
        public RequestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            switch (what) {
                case RECORD_TOKEN:
                    recordInner();
                    break;
                case FINISH_TOKEN:
                    // Quitting the looper ends the thread, and clearing the handler under the lock
                    // makes the next startRecord or endRecord start a fresh thread instead of
                    // posting to a dead one.
                    synchronized (mLock) {
                        if(mThreadHandler != null){
                            LogProxy.getInstance().i(TAG, "循环探测器休眠");
                            mThreadHandler.getLooper().quit();
                            mThreadHandler = null;
                        }
                    }
                    break;
                case START_RECORD_TOKEN:
                    startRecordInner(msg);
                    break;
                case END_RECORD_TOKEN:
                    endRecordInner(msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 移动网络真空期（无数据交互）的超时时间(ms)
     */
    private static final long MNVT = 1 * 1000;

    /**
     * 移动网络状态检测结束的连续超时时间(ms)
     */
    private static final long MSNVT = 2000;
    /**
     * Also the amount each quiet sample adds to NVT: with MNVT at 1000 ms, isOverMNVT turns true
     * after three quiet samples in a row (1500 > 1000).
     */
    private static final long DELAY = 500; //检测轮询时间
    private static final int RECORD_TOKEN = 0xd0d0f00a;
    private static final int FINISH_TOKEN = 0xdeadbeef;
    private static final int START_RECORD_TOKEN = 0xd0d0f00b;
    private static final int END_RECORD_TOKEN = 0xd0d0f00c;
    private static final String THREAD_NAME = "TrafficWatcher";

    /**
     * A window in which the whole device sends fewer bytes than this counts as no traffic.
     */
    private static final long MIN_TX_BYTES = 50 ;  // 探测到的上传流量基准线


    /**
     * 获取网络检测组件单例
     * @return 网络检测对象
     */
    public static TrafficWatcher getInstance() {
        return instance;
    }

    public static TrafficWatcher instance = new TrafficWatcher();
    private Handler mThreadHandler;
    public boolean isWatching = false;
    /**
     * Map FileSegment->TrafficRecord
     */
    public Map<FileSegment, TrafficRecord> timeHashMap = Collections.synchronizedMap(new HashMap<FileSegment, TrafficRecord>());

    /**
     * Device-wide transmitted byte total at the previous sample. It is reset when polling starts,
     * so the first window holds no traffic from before.
     */
    private  long lastTxBytes = 0 ;

    private TrafficWatcher() {

    }

    private void recordInner() {
        try {
            // 获取移动上传流量
            long curTxBytes = TrafficStats.getTotalTxBytes();
            // Example: a total of 10,000 bytes before and 10,030 now gives 30, which is below 50,
            // so the window counts as quiet.
            long  txBytes = curTxBytes -  lastTxBytes;
            LogProxy.getInstance().i(TAG, "recordInner() 上传流量为 txBytes=" + txBytes);

            //上传流量之差小于帧流量
            if(txBytes < MIN_TX_BYTES){
                LogProxy.getInstance().i(TAG, "recordInner() 出现真空期" );
                for (TrafficRecord trafficRecord : timeHashMap.values()) {
                    trafficRecord.NVT += DELAY;
                    // SNVT runs one DELAY ahead of NVT, so isOverMSNVT turns true after four quiet
                    // samples (NVT 2000, SNVT 2500 > 2000).
                    trafficRecord.SNVT = trafficRecord.NVT + DELAY;
                }
            } else {
                for (TrafficRecord trafficRecord : timeHashMap.values()) {
                    // One busy window clears the quiet streak of every segment at once, because
                    // the byte count covers the whole device, not a single segment.
                    trafficRecord.NVT = 0;
                }
            }
            lastTxBytes = curTxBytes ;

        } catch (Exception e) {
        }
        // Rescheduling itself here forms the polling loop, which stops once FINISH has cleared the
        // handler.
        synchronized (mLock) {
            if(mThreadHandler != null){
                Message clocked = mThreadHandler.obtainMessage(RECORD_TOKEN);
                mThreadHandler.sendMessageDelayed(clocked, DELAY);
            }
        }
    }




    private void startRecordInner(Message msg) {
        FileSegment request = (FileSegment) msg.obj;
        // A segment that is already registered keeps its record, so a repeated start does not
        // reset its counters.
        if (!timeHashMap.containsKey(request)) {
            TrafficRecord trafficRecord = new TrafficRecord();
            timeHashMap.put(request, trafficRecord);
        }
        // A size of one means this is the first segment. A pending FINISH is cancelled so the
        // thread is not shut down under a new upload, and stale RECORD messages are dropped so
        // that only one loop runs.
        if (timeHashMap.size() == 1) {
            synchronized (mLock) {
                if(mThreadHandler != null){
                    LogProxy.getInstance().i(TAG,"startRecordInner() 启动循环探测" );
                    mThreadHandler.removeMessages(FINISH_TOKEN);
                    mThreadHandler.removeMessages(RECORD_TOKEN);
                    Message clocked = mThreadHandler.obtainMessage(RECORD_TOKEN);
                    lastTxBytes = TrafficStats.getTotalTxBytes();
                    mThreadHandler.sendMessageDelayed(clocked, DELAY);
                }
            }
        }
    }

    private void  endRecordInner(Message msg){
        FileSegment request = (FileSegment) msg.obj;
        timeHashMap.remove(request);
        // After the last segment leaves, polling stops and shutdown is scheduled DELAY * 120 =
        // 60,000 ms later. A startRecord that arrives before then cancels it.
        if(timeHashMap.isEmpty()){
            synchronized (mLock) {
                if(mThreadHandler != null){
                    LogProxy.getInstance().i(TAG, "startRecordInner() 结束循环探测");
                    mThreadHandler.removeMessages(RECORD_TOKEN);
                    Message clocked = mThreadHandler.obtainMessage(FINISH_TOKEN);
                    mThreadHandler.sendMessageDelayed(clocked, DELAY * 120);
                }
            }
        }
    }
    /**
     * Guards mThreadHandler, which caller threads create and the watcher thread clears.
     */
    private final Object mLock = new Object();

    /**
     * 接口 : 这个请求开始进行网络请求前必须调用改接口 否者请求就链接正常都不知道
     * @param fileSegment 网络请求实例
     */
    public void startRecord(FileSegment fileSegment) {
        // With watching off, both entry points do nothing, so no segment is registered and provide
        // returns null.
        if (isWatching) {
            synchronized (mLock) {
                if (mThreadHandler == null) {
                    HandlerThread handlerThread = new HandlerThread(
                            THREAD_NAME, Thread.MAX_PRIORITY);
                    handlerThread.start();
                    mThreadHandler = new RequestHandler(handlerThread.getLooper());
                }
                Message message = mThreadHandler.obtainMessage(START_RECORD_TOKEN);
                message.obj = fileSegment;
                // Drops a start for the same segment that has not been handled yet, so duplicate
                // calls queue only one registration.
                mThreadHandler.removeMessages(START_RECORD_TOKEN, fileSegment);
                mThreadHandler.sendMessageDelayed(message, 0);
            }
        }
    }

    /**
     * 接口：结束记录某个个包的网络状态
     */
    public void endRecord(FileSegment fileSegment){
        if (isWatching) {
            synchronized (mLock) {
                // endRecord may also start the thread, so the removal is still handled on the
                // watcher thread even after it has quit.
                if (mThreadHandler == null) {
                    HandlerThread handlerThread = new HandlerThread(
                            THREAD_NAME, Thread.MAX_PRIORITY);
                    handlerThread.start();
                    mThreadHandler = new RequestHandler(handlerThread.getLooper());
                }
                Message message = mThreadHandler.obtainMessage(END_RECORD_TOKEN);
                message.obj = fileSegment;
                mThreadHandler.removeMessages(END_RECORD_TOKEN, fileSegment);
                mThreadHandler.sendMessageDelayed(message, 0);
            }
        }
    }

    /**
     * 提供者 :  诊断期间结束之前使用 提供网络监测之后给出的包上传网络状态情报
     * @return 包对应连接纪录
     */
    public TrafficRecord provide(FileSegment fileSegment){
        // Returns the live record, whose fields keep changing on the watcher thread. It is null
        // before registration is handled and after endRecord.
        return timeHashMap.get(fileSegment);
    }

    public static final class TrafficRecord {
        /**
         * No Network Visit Time
         */
        public long NVT = 0;
        /**
         * Slow Network No Visit Time
         */
        public long SNVT = 0 ;

        public boolean isOverMNVT() {
            return NVT > MNVT;
        }

        public boolean isOverMSNVT() {
            return SNVT > MSNVT;
        }

    }

    public void setWatching(boolean watching) {
        isWatching = watching;
    }
}
