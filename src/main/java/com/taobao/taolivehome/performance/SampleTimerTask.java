/*
 * Timer task that takes one performance sample. It counts the sample, turns the frames counted
 * since the last run into fps and resets the counter. It records the first sample's time, reads
 * CPU and memory data, hands them to the monitor and stops the monitor after ten samples.
 */
package com.taobao.taolivehome.performance;

import com.ali.alihadeviceevaluator.AliHAHardware;

import java.util.TimerTask;

class SampleTimerTask extends TimerTask {
    PerformanceMonitor monitor;

    @Override
    public void run() {
        monitor.mCount++;
        int fps = 0;
        // The first count is used as is; later counts are divided by the period in seconds, so 120
        // frames over a 2 second period give 60.
        if(1 == monitor.mCount) {
            fps = monitor.mFrame;
        } else {
            fps = monitor.mFrame / monitor.enablePerformanceMonitor;
        }
        monitor.mFrame = 0;
        String timestamp = String.valueOf(System.currentTimeMillis());

        if(monitor.mCount == 1) {
            monitor.mStartTimestamp = timestamp;
        }

        AliHAHardware.CPUInfo cpuInfo = AliHAHardware.getInstance().getCpuInfo();
        AliHAHardware.MemoryInfo memoryInfo = AliHAHardware.getInstance().getMemoryInfo();

        monitor.doMap(fps, cpuInfo, memoryInfo);

        // stop after at most 10 sampling periods
        if(monitor.mCount >= 10) {
            monitor.cancel();
        }
    }
}
