package com.alibaba.triver.kit.api.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.fastjson.JSONObject;

/** Facts of the device and of its memory that a mini app may ask for. */
public class AppCheckUtils {

    /** The device: brand, model, Android version, processor cores, screen size (px) and total memory (bytes). */
    public static JSONObject getDeviceInfo() {
        JSONObject info = new JSONObject();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("systemVersion", Build.VERSION.RELEASE);
        info.put("cpuCores", Runtime.getRuntime().availableProcessors());
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            info.put("screenWidth", metrics.widthPixels);
            info.put("screenHeight", metrics.heightPixels);
            info.put("totalMemory", memory(context).totalMem);
        }
        return info;
    }

    /** The memory: the app's Java heap (max, total, free) and the device's total and available memory, in bytes. */
    public static JSONObject getMemoryInfo() {
        JSONObject info = new JSONObject();
        Runtime runtime = Runtime.getRuntime();
        info.put("javaHeapMax", runtime.maxMemory());
        info.put("javaHeapTotal", runtime.totalMemory());
        info.put("javaHeapFree", runtime.freeMemory());
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        if (context != null) {
            ActivityManager.MemoryInfo memory = memory(context);
            info.put("deviceTotal", memory.totalMem);
            info.put("deviceAvailable", memory.availMem);
            info.put("lowMemory", memory.lowMemory);
        }
        return info;
    }

    private static ActivityManager.MemoryInfo memory(Context context) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            manager.getMemoryInfo(memory);
        }
        return memory;
    }
}
