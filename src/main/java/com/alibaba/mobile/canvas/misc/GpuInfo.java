/*
 * Parses a GPU description made of '|'-separated key=value pairs into a map and exposes four known
 * keys, keeping the raw text as well.
 */
package com.alibaba.mobile.canvas.misc;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class GpuInfo {

    public static final String KEY_GPU = "gpu";

    public static final String KEY_GPU_VENDOR = "gpu_vendor";

    public static final String KEY_GLES_VERSION = "opengl_version_short";

    public static final String KEY_GLES_VERSION_FULL = "opengl_version_long";

    private Map<String, String> data = new HashMap<>();

    private String rawGpuInfo;

    /**
     * Returns null for null or empty input. Example: "gpu=X|gpu_vendor=Y" maps gpu to X and
     * gpu_vendor to Y. Pieces without '=' are skipped, "gpu=" is skipped too because split drops
     * the trailing empty part, "a=b=c" keeps only b, and a repeated key keeps its last value.
     */
    public static GpuInfo parseFromRawInfo(String rawInfo) {
        if (TextUtils.isEmpty(rawInfo)) {
            return null;
        }
        GpuInfo gpuInfo = new GpuInfo();
        gpuInfo.rawGpuInfo = rawInfo;
        // split takes a regular expression, so the pipe must be escaped.
        String[] rawParamsLine = rawInfo.split("\\|");
        for (int i = 0; i < rawParamsLine.length; i++) {
            String[] pair = rawParamsLine[i].split("=");
            if (pair.length >= 2) {
                gpuInfo.data.put(pair[0], pair[1]);
            }
        }
        return gpuInfo;
    }

    public String getRawGpuInfo() {
        return rawGpuInfo;
    }

    /**
     * A key missing from the raw text yields null, not an empty string.
     */
    public String getGpu() {
        if (data == null) {
            return "";
        } else {
            return data.get(KEY_GPU);
        }
    }

    public String getGpuVendor() {
        if (data == null) {
            return "";
        } else {
            return data.get(KEY_GPU_VENDOR);
        }
    }

    public String getGlesVersion() {
        if (data == null) {
            return "";
        } else {
            return data.get(KEY_GLES_VERSION);
        }
    }

    public String getGlesVersionFull() {
        if (data == null) {
            return "";
        } else {
            return data.get(KEY_GLES_VERSION_FULL);
        }
    }
}
