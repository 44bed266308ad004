/*
 * Measures the app's network traffic since statistics started and prints it when a dump is
 * requested. The singleton registers itself with DumpCenter when it is created. startStatistics
 * captures a baseline TrafficData snapshot on a pool thread, and onLoginSuccess records the bytes
 * used between that baseline and login. dump(), run with "traffic" as its second argument, takes a
 * fresh snapshot within a two-second limit and prints login and overall send, receive and total
 * deltas against the baseline.
 */
package com.alibaba.mobileim.utils;

import com.alibaba.mobileim.channel.event.ILoginCallback;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.track.TrafficStaticUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class TrafficDumpUtil  implements ILoginCallback, DumpCenter.IDumpListener  {
    /**
     * Baseline snapshot. Once set it is never replaced, so all deltas are measured from the first
     * capture.
     */
    private TrafficStaticUtil.TrafficData startTrafficData;
    /**
     * Lazily created singleton; the inner check under the class lock keeps concurrent first calls
     * from constructing, and so registering, a second instance.
     */
    private static TrafficDumpUtil instance;
    private long mLoginSendBytes;
    private long mLoginReceiveBytes;
    private long mLoginTotalBytes;

    public static TrafficDumpUtil getInstance() {
        if (instance == null) {
            synchronized (TrafficDumpUtil.class) {
                if (instance == null) {
                    instance = new TrafficDumpUtil();
                }
            }
        }
        return instance;
    }

    private TrafficDumpUtil() {
        DumpCenter.addListener(this);
    }


    public void startStatistics() {
        // Returns early once a baseline exists; otherwise the snapshot is taken on a pool thread,
        // not on the caller's thread.
        if (startTrafficData != null) {
            return;
        }
        WXThreadPoolMgr.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ensureTrafficData();
            }
        });
    }

    /**
     * The check is repeated under this instance's lock, so concurrent tasks from startStatistics
     * and onLoginSuccess capture the baseline only once.
     */
    private void ensureTrafficData() {
        if (startTrafficData != null) {
            return;
        }
        synchronized (this) {
            if (startTrafficData != null) {
                return;
            }
            startTrafficData = TrafficStaticUtil.getUsedTrafficData();
        }
    }


    @Override
    public void dump(FileDescriptor fd, final PrintWriter writer, String[] args) {
        // Only the second argument is inspected; with fewer than two arguments nothing is printed.
        if (args == null || args.length <= 1) {
            return;
        }
        if (args[1].equals("traffic")) {// dumpsys流量命令
            writer.println("dump app traffics info:");
            // The snapshot runs on a single-use executor so a slow read can hold up the dump for
            // at most two seconds; shutdown() lets that thread end after its one task.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Future<long[]> future = executor.submit(new Callable<long[]>() {
                public long[] call() throws Exception {
                    long[] totalSend = new long[2];
                    TrafficStaticUtil.TrafficData curTrafficData = TrafficStaticUtil.getUsedTrafficData();
                    totalSend[0] = curTrafficData.mTotalSendBytes;
                    totalSend[1] = curTrafficData.mTotalRecBytes;
                    return totalSend;
                }
            });
            executor.shutdown();
            try {
                // On timeout, get() throws TimeoutException, which the catch below handles, so
                // only the header line is printed.
                long[] totalSend = future.get(2, TimeUnit.SECONDS);
                if (totalSend == null) {
                    return;
                }
                long receiveBytes = totalSend[1];
                long sendBytes = totalSend[0];
                // Example: a baseline of 1000 sent and 4000 received, now 1500 sent and 6000
                // received, gives sendBytes 500, receiveBytes 2000 and totalBytes 2500.
                long totalBytes = sendBytes + receiveBytes
                        - (startTrafficData.mTotalSendBytes + startTrafficData.mTotalRecBytes);
                writer.println("-------------------------------------------------------------");
                writer.println("|App all traffics:");
                // The login figures stay 0 until the task queued by onLoginSuccess has run.
                writer.println("| loginSendBytes:" + mLoginSendBytes);
                writer.println("| loginReceiveBytes:" + mLoginReceiveBytes);
                writer.println("| loginTotalBytes:" + mLoginTotalBytes);
                writer.println("| sendBytes:" + (sendBytes - startTrafficData.mTotalSendBytes));
                writer.println("| receiveBytes:" + (receiveBytes - startTrafficData.mTotalRecBytes));
                writer.println("| totalBytes:" + totalBytes);
                writer.println("-------------------------------------------------------------");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoginSuccess(String s, String s1) {
        WXThreadPoolMgr.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The current snapshot is read before ensureTrafficData. If no baseline existed
                // yet, one is captured just afterwards, and the login deltas then cover only the
                // gap between those two reads.
                TrafficStaticUtil.TrafficData curTrafficData = TrafficStaticUtil.getUsedTrafficData();
                ensureTrafficData();
                if (curTrafficData != null && startTrafficData != null) {
                    mLoginReceiveBytes = curTrafficData.mTotalRecBytes - startTrafficData.mTotalRecBytes;
                    mLoginSendBytes = curTrafficData.mTotalSendBytes - startTrafficData.mTotalSendBytes;
                    mLoginTotalBytes = mLoginReceiveBytes + mLoginSendBytes;
                }
            }
        });
    }

    /**
     * The remaining ILoginCallback methods are required by the interface but do nothing here.
     */
    @Override
    public void onLogining() {

    }

    @Override
    public void onReLoginSuccess() {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onForceDisconnect(byte i, String s, String s1) {

    }

    @Override
    public void onVersionNotify(String s, String s1) {

    }

    @Override
    public void onServerAddressNotify(String s) {

    }

    @Override
    public void onFail(int i) {

    }

    @Override
    public void onOtherPlatformLoginStateChange(int i, int i1, int i2) {

    }

    @Override
    public void onEServiceStatusUpdate(byte b) {

    }
}
