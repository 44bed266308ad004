// Stand-in for the maker's device evaluator (com.ali.alihadeviceevaluator.AliHAHardware): the
// app's and the device's CPU use since the last ask (from /proc/self/stat and /proc/stat; 0 at the
// first ask or where they can't be read) and the app's memory (Android's Debug PSS, in KB).
// Called members only.
package com.ali.alihadeviceevaluator;

import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class AliHAHardware {

    public static class CPUInfo {
        /** percent of all CPU time that the app used */
        public float cpuUsageOfApp;
        /** percent of all CPU time that was busy */
        public float cpuUsageOfDevcie;
    }

    public static class MemoryInfo {
        public long dalvikPSSMemory;
        public long nativePSSMemory;
        public long totalPSSMemory;
    }

    private static final AliHAHardware INSTANCE = new AliHAHardware();

    private long mLastTotal = -1;
    private long mLastIdle;
    private long mLastApp;

    public static AliHAHardware getInstance() {
        return INSTANCE;
    }

    public synchronized CPUInfo getCpuInfo() {
        CPUInfo info = new CPUInfo();
        long[] device = readDevice();
        long app = readApp();
        if (device != null && app >= 0) {
            if (mLastTotal >= 0 && device[0] > mLastTotal) {
                float total = device[0] - mLastTotal;
                info.cpuUsageOfDevcie = 100f * (total - (device[1] - mLastIdle)) / total;
                info.cpuUsageOfApp = 100f * (app - mLastApp) / total;
            }
            mLastTotal = device[0];
            mLastIdle = device[1];
            mLastApp = app;
        }
        return info;
    }

    public MemoryInfo getMemoryInfo() {
        Debug.MemoryInfo debug = new Debug.MemoryInfo();
        Debug.getMemoryInfo(debug);
        MemoryInfo info = new MemoryInfo();
        info.dalvikPSSMemory = debug.dalvikPss;
        info.nativePSSMemory = debug.nativePss;
        info.totalPSSMemory = debug.getTotalPss();
        return info;
    }

    /** The device's total and idle jiffies, or null. */
    private static long[] readDevice() {
        String line = firstLine("/proc/stat");
        if (line == null || !line.startsWith("cpu ")) {
            return null;
        }
        String[] parts = line.trim().split("\\s+");
        long total = 0;
        for (int i = 1; i < parts.length; i++) {
            total += Long.parseLong(parts[i]);
        }
        long idle = parts.length > 5 ? Long.parseLong(parts[4]) + Long.parseLong(parts[5]) : 0;
        return new long[]{total, idle};
    }

    /** The app's user and system jiffies, or -1. */
    private static long readApp() {
        String line = firstLine("/proc/self/stat");
        if (line == null || line.lastIndexOf(')') < 0) {
            return -1;
        }
        String[] parts = line.substring(line.lastIndexOf(')') + 2).split("\\s+");
        return parts.length > 12 ? Long.parseLong(parts[11]) + Long.parseLong(parts[12]) : -1;
    }

    private static String firstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
