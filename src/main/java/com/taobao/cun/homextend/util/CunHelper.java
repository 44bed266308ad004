/*
 * Static helpers for converting dp to pixels and for reading a nested object or string from a
 * fastjson object. The JSON readers return null instead of throwing when the input is missing or
 * the lookup fails.
 */
package com.taobao.cun.homextend.util;

import android.content.res.Resources;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.TLog;

/**
 * 辅助工具
 */
public class CunHelper {

    /**
     * 根据手机的分辨率从 dp (虚拟像素) 的单位转化为 px(像素)
     * 
     * @param dpValue
     *            dp值
     * @return px值
     */
    public static int dip2Pixel(float dpValue, Resources re) {
        final float scale = re.getDisplayMetrics().density;
        // Adds or subtracts 0.5 before the truncating cast so both signs round to nearest: with
        // density 2.0, 1.3dp gives 3.1 → 3 and -1.3dp gives -3.1 → -3.
        return (int) (dpValue >= 0 ? (dpValue * scale + 0.5f) : (dpValue * scale - 0.5f));
    }

    /**
     * 解析json对象
     * 
     * @param json
     * @param path
     * @return
     */
    public static JSONObject getJsonObject(JSONObject json, String path) {
        JSONObject value = null;
        if (json != null) {
            try {
                value = json.getJSONObject(path);
            } catch (Exception ex) {
                TLog.loge("CunHomeExt", ex.toString());
            }
        }

        return value;
    }

    /**
     * 解析json字符串
     * 
     * @param json
     * @param path
     * @return
     */
    public static String getJsonString(JSONObject json, String path) {
        String value = null;
        if (json != null && path != null) {
            try {
                value = json.getString(path);
            } catch (Exception ex) {
                TLog.loge("CunHomeExt", ex.toString());
            }
        }

        return value;
    }

}
