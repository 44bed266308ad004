/*
 * Builds a one-entry header map whose User-Agent joins "Rajax/1", the device model twice, the
 * Android release, the tail of the content string from its last underscore and the module as an
 * ID. Any exception, such as a null content or content without an underscore, is logged and null
 * is returned instead of a map.
 */
package com.alibaba.triver.kit.alibaba.prefetch;

import android.content.Context;
import android.os.Build;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.taobao.android.tscheduleprotocol.TScheduleHTTPProtocol;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class HeaderGetter implements TScheduleHTTPProtocol {

    private static final String TAG = "HeaderGetter";

    private static final String SPLIT = "_";

    static {
        ComponentRegistry.register(1714043182);
        ComponentRegistry.register(-1722883796);
    }

    @Override
    public Map<String, String> getHeaders(Context context, String content, String module) {
        Map<String,String> resultMap = null;

        try {
            // The tail keeps the underscore itself, e.g. "abc_v2" gives "_v2"; with no underscore
            // lastIndexOf is -1 and substring throws.
            String ajaxPart = content.substring(content.lastIndexOf(SPLIT));

            StringBuilder result = new StringBuilder();
            // For model X, release 13, content "a_b" and module m the value is "Rajax/1 X/X
            // Android/13 _bID/m"; nothing separates the tail from "ID/".
            result.append("Rajax/1 ")
                    .append(Build.MODEL).append("/").append(Build.MODEL)
                    .append(" ")
                    .append("Android/").append(Build.VERSION.RELEASE)
                    .append(" ").append(ajaxPart).append("ID/").append(module);
            RVLogger.d(TAG,"final result : " + result.toString());
            resultMap = new HashMap<>();
            resultMap.put("User-Agent" , result.toString());


        } catch (Exception e) {
            RVLogger.e(TAG, "getHeaders exception:", e);
        }

        // Callers get null rather than an empty map on failure.
        return resultMap;
    }
}
