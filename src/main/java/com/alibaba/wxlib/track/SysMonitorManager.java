/*
 * Watches process memory and CPU use. init derives a memory limit from the smaller of the VM heap
 * cap and the device memory class, and sets the low-memory threshold to 80% of that limit.
 * memoryCheck runs at most once per 10 seconds and samples VM plus native heap on the shared
 * thread pool. When the sample is over the threshold it requests a GC, and if the heap is still
 * over it calls onLowMemory on each registered listener. For app id 2, init also starts a
 * half-hourly job on the monitor handler that reports traffic, CPU time and memory figures through
 * AppMonitorWrapper.
 */
package com.alibaba.wxlib.track;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.SysUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 掌管内存，在内存过低的时候会触发回收内存。必需正确的处理好向这个类添加监听和移除监听。 
 *
 */
public class SysMonitorManager{
    private static final String TAG = "WxMemoryManager";
    private static final long CheckTimeInterval = 10 * 1000l;//间隔10s
    private static SysMonitorManager mInstance = new SysMonitorManager();
    /**
     * Listeners are keyed by a caller-chosen id, so adding the same id again replaces the earlier
     * listener; the map is guarded by this object's lock.
     */
    private Map<String, MemoryManagerListener> mListeners = new HashMap<String, MemoryManagerListener>();
    /**
     * Both fields stay zero until init stores a limit, and zero serves as the marker that init has
     * not yet done its work.
     */
    private long mThresholdMemory = 0; 
    private long mMaxMemory = 0; //vm分配的最大内存
    private static volatile long lastCheckTime = 0;
    private static final float thresholdPercent = 0.8f;
    
    /**
     * Holds the CPU time total seen at the last checkCpuTime call, so the first report covers
     * everything since process start.
     */
    private long mCpuTime = 0;
    public static SysMonitorManager getInstance(){
        return mInstance;
    }
    private SysMonitorManager() {
       
    }
    /**
     * The work is guarded by mMaxMemory being zero, so once a nonzero limit is stored later calls
     * change nothing. Example: a limit of 268435456 bytes gives a threshold of (long)(268435456 *
     * 0.8) = 214748364.
     */
    public void init(){
        if(mMaxMemory==0){
            mMaxMemory = getMaxMem();
            PID = new int[] { android.os.Process.myPid() };
            
            if(SysUtil.sAPPID==2){
                AppMonitorWrapper.getMonitorHandler().post(tbsRunnable);
            }
        }
        if (mThresholdMemory == 0) {
            mThresholdMemory = (long) (mMaxMemory * thresholdPercent);
        }
    }

    private int[] PID;
    /**
     * Runs on the monitor handler and is posted only from init after PID is set, so the memory
     * query has this process id. Each run ends by reposting itself 30*60*1000 = 1800000 ms later;
     * a throw before that line is caught, and no further run is scheduled.
     */
    private Runnable tbsRunnable = new Runnable() { 
        @Override
        public void run() {
            WxLog.d("test","WxMemoryManager tbsRunnable");
            try {
                TrafficStatsManager.getInstance().checkTrafficStats("rmnet");
                checkCpuTime();
                
                long vmMemSize = 0l;
                long nativeHeapSize = 0l;
                long totalPss = 0l;
                vmMemSize = getVMAlloc();
                nativeHeapSize = getNativeHeapSize();
                ActivityManager am = (ActivityManager) SysUtil.sApp.getSystemService(Context.ACTIVITY_SERVICE);
                Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(PID);
                // PSS is reported as "0" when the query returns null, an empty array or a null
                // first entry; "total" is native plus VM heap and leaves PSS out.
                if (memInfo != null) {
                    if ((memInfo.length > 0) && (memInfo[0] != null)) {
                        totalPss = memInfo[0].getTotalPss();
                        AppMonitorWrapper.statCommit("Core", "Memory", 
                        new String[]{"appname"},
                        new String[]{SysUtil.getCurProcessName(SysUtil.sApp)}, 
                        new String[]{"native", "vm", "pss", "total"},
                        new String[]{String.valueOf(nativeHeapSize), String.valueOf(vmMemSize), String.valueOf(totalPss), String.valueOf(nativeHeapSize + vmMemSize)});
                    } else {
                        AppMonitorWrapper.statCommit("Core", "Memory", 
                        new String[]{"appname"},
                        new String[]{SysUtil.getCurProcessName(SysUtil.sApp)}, 
                        new String[]{"native", "vm", "pss", "total"},
                        new String[]{String.valueOf(nativeHeapSize), String.valueOf(vmMemSize), "0", String.valueOf(nativeHeapSize + vmMemSize)});
                    }
                }else{        
                AppMonitorWrapper.statCommit("Core", "Memory", 
                new String[]{"appname"},
                new String[]{SysUtil.getCurProcessName(SysUtil.sApp)}, 
                new String[]{"native", "vm", "pss", "total"},
                new String[]{String.valueOf(nativeHeapSize), String.valueOf(vmMemSize), "0", String.valueOf(nativeHeapSize + vmMemSize)});
                }

                AppMonitorWrapper.getMonitorHandler().postDelayed(this,30*60*1000);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } 
    };

    public static long getMaxMem() {
        long maxRunMemoryInt = Runtime.getRuntime().maxMemory();
        WxLog.d(TAG, "maxRunMemory:" + maxRunMemoryInt);
        long memClassInt = 0;
        ActivityManager am = (ActivityManager) SysUtil.sApp.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            int memoryClass = am.getMemoryClass();
            // The memory class is in megabytes; two shifts by 10 multiply it by 1048576, so 256
            // becomes 268435456 bytes. If no ActivityManager is returned the value stays 0, and
            // because the smaller limit is returned, the result is then 0.
            memClassInt=memoryClass << 10 << 10;//M转成Byte
        }
        WxLog.d(TAG, "memClassInt:" + memClassInt);
        return memClassInt < maxRunMemoryInt ? memClassInt : maxRunMemoryInt;
    }

    public static long getVmMemRemained(){
        // Measured against Runtime.maxMemory, not against the smaller limit that getMaxMem
        // computes.
        return Runtime.getRuntime().maxMemory()-getVMAlloc();
    }
    
    
    public static long getVMAlloc(){
        Runtime runtime = Runtime.getRuntime();
        // Heap in use, found as committed heap minus its free part.
        return runtime.totalMemory() - runtime.freeMemory();
    }
    
    public static long getNativeHeapSize(){

        return  Debug.getNativeHeapSize();
    }
    
    /**
     * Returns at once if fewer than 10000 ms have passed since the last accepted call. The
     * timestamp is set before the work is queued, so calls made while a check is still running are
     * also skipped. The measurement runs on WXThreadPoolMgr's pool, outside this lock.
     */
    public synchronized  void  memoryCheck() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastCheckTime < CheckTimeInterval) {
            return;
        }
        lastCheckTime = currentTime;
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                init();
                long vmMem = getVMAlloc();
                long nativeMem = getNativeHeapSize();
                // System.gc only requests a collection, so the second sample decides whether
                // listeners are notified.
                if (vmMem + nativeMem >= mThresholdMemory) {
                    System.gc();
                    vmMem = getVMAlloc();
                    nativeMem = getNativeHeapSize();
                    if (vmMem + nativeMem >= mThresholdMemory) {
                        onLowMemory();
                    }
                }
            }
        });
    }

    /**
     * Synchronized so addListener and removeListener cannot change the map during iteration; the
     * lock is reentrant, so the nested memStatisticsToString call does not block.
     */
    private synchronized  void onLowMemory() {
        WxLog.d(TAG, "onLowMemory:"+memStatisticsToString());
        Set<Entry<String, MemoryManagerListener>> entrys = mListeners.entrySet();
        Iterator<Entry<String, MemoryManagerListener>> iterator = entrys.iterator();
        while (iterator.hasNext()) {
            Entry<String, MemoryManagerListener> entry = iterator.next();
            MemoryManagerListener listener = entry.getValue();
            listener.onLowMemory();
        }
    }

    public synchronized  void addListener(String id, MemoryManagerListener listener) {
        mListeners.put(id, listener);
    }

    public synchronized  void removeListener(String id) {
        mListeners.remove(id);
    }
    
    /**
     * 返回内存统计信息
     */
    public synchronized  String memStatisticsToString() {
        // Produces "MaxMem:<n> VMAlloc:<n> NativeHeapSize<n>", followed for each listener by a
        // space, its id, a space and its onGetMemory value. An exception from any listener is
        // logged and the method returns null.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("MaxMem:").append(getMaxMem()).append(" VMAlloc:").append(getVMAlloc())
                    .append(" NativeHeapSize").append(getNativeHeapSize());
            Set<Entry<String, MemoryManagerListener>> entrys = mListeners.entrySet();
            Iterator<Entry<String, MemoryManagerListener>> iterator = entrys.iterator();
            for (; iterator.hasNext();) {
                Entry<String, MemoryManagerListener> entry = iterator.next();
                MemoryManagerListener listener = entry.getValue();
                int memoryInt = listener.onGetMemory();
                sb.append(" ");
                sb.append(entry.getKey());
                sb.append(" ");
                sb.append(memoryInt);
            }
            return sb.toString();
        } catch (Exception ex) {
            WxLog.w(TAG, "memStatisticsToString", ex);
        }
        return null;
    }
    
    public void checkCpuTime(){
        String[] arrayOfString;
        try{
            // Reads this process's stat line and splits it on spaces; indexes 13 to 16 are summed
            // as utime, stime, cutime and cstime. A read failure is logged and skips the report,
            // while a parse failure below propagates to the caller.
            BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + Process.myPid() + "/stat")), 1000);
            String str = localBufferedReader.readLine();
            localBufferedReader.close();
            arrayOfString = str.split(" ");
        }catch(Throwable e){
            WxLog.e(TAG, "checkCpuTime", e);
            return;
        }
        long utime=Long.parseLong(arrayOfString[13]);
        long stime=Long.parseLong(arrayOfString[14]);
        long cutime=Long.parseLong(arrayOfString[15]);
        long cstime=Long.parseLong(arrayOfString[16]);            
        long allCpuTime=utime+stime+cutime+cstime;
        // Reports the growth since the previous call: totals of 500 and then 620 report 120.
        long subCpuTime=allCpuTime-mCpuTime;
        mCpuTime=allCpuTime;
        WxLog.i(TAG, "get diff cputime:" + subCpuTime);
        AppMonitorWrapper.statCommit("Core", "CpuTime", 
                new String[]{"appname"},
                new String[]{SysUtil.getCurProcessName(SysUtil.sApp)}, 
                new String[]{"cputime"},
                new String[]{String.valueOf(subCpuTime)});
    }

    /**
     * onGetMemory supplies the per-listener figure printed by memStatisticsToString. onLowMemory
     * is called when a check is still above the threshold after requesting a GC.
     */
    public static interface MemoryManagerListener {
        public int onGetMemory();

        public void onLowMemory();
    }
}
