/*
 * Reads a fixed response header whose values are JSON arrays and activates each non-null element
 * as a server-side experiment through UTABTest, passing the caller's ctrl object along. Empty or
 * absent headers end the call early, and any exception, such as a value that is not a JSON array,
 * is caught and logged so the caller never sees it.
 */
package com.taobao.taolivehome.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.ut.abtest.UTABTest;

import java.util.List;
import java.util.Map;

public class ABTestUtils {
    public static final String TAG = "ABTestUtils";

    public static void dye(Map<String, List<String>> headers, Object ctrl) {
        try {
            if (headers == null || headers.isEmpty()) {
                return;
            }

            List<String> expIds = headers.get("mtop-mdepyixiu");
            if (expIds == null || expIds.isEmpty()) {
                return;
            }
            for (String expId : expIds) {
                JSONArray ids = JSON.parseArray(expId);
                if (ids != null && !ids.isEmpty()) {
                    for (int i = 0; i < ids.size(); ++i) {
                        Object id = ids.get(i);
                        if (id == null) {
                            continue;
                        }
                        UTABTest.activateServer(id.toString(), ctrl);
                    }
                }
            }

        } catch (Exception e) {
            TaoLog.Loge(TAG, e.getMessage());
        }
    }

}
