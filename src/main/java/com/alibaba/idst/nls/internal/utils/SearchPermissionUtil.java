/*
 * Static table, filled once when the class loads, pairing the camera and record-audio Android
 * permission names with operation names.
 */
package com.alibaba.idst.nls.internal.utils;

import java.util.HashMap;
import java.util.Map;

public class SearchPermissionUtil {
    public static final String CAMERA = "android.permission.CAMERA";
    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";

    private final static Map<String, String> sPermissionMapping = new HashMap<>();
    static {
        sPermissionMapping.put(CAMERA, "OP_CAMERA");
        sPermissionMapping.put(RECORD_AUDIO, "OP_RECORD_AUDIO");
    }

}
