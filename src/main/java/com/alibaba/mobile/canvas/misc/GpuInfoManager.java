/*
 * Fetches the GPU description from a native call and caches the parsed GpuInfo in a lazily created
 * singleton.
 */
package com.alibaba.mobile.canvas.misc;

import com.alibaba.mobile.canvas.log.CLog;

public class GpuInfoManager {

    private static GpuInfoManager instance;

    private GpuInfo gpuInfo = null;

    public static synchronized GpuInfoManager getInstance() {
        if (instance == null) {
            instance = new GpuInfoManager();
        }
        return instance;
    }

    private GpuInfoManager() {

    }

    /**
     * Only a non-null result is cached; if the native query fails or returns empty text, parsing
     * yields null and the next call queries again.
     */
    public GpuInfo queryGpuInfo() {
        if (gpuInfo == null) {
            String rawText = innerQuery();
            gpuInfo = GpuInfo.parseFromRawInfo(rawText);
        }
        return gpuInfo;
    }

    /**
     * Any Throwable, such as UnsatisfiedLinkError when the native method is not bound, is logged
     * and turned into empty text.
     */
    private String innerQuery() {
        try {
            return nQueryGpuInfo();
        } catch (Throwable e) {
            CLog.w("GCanvas", e);
        }
        return "";
    }

    private native String nQueryGpuInfo();

}
