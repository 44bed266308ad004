package com.taobao.android.purchase.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BizUtils {

    /** The page's biz codes for tracking: "bizCode" → the codes joined by ","; none gives an empty map. */
    public static Map<String, String> getBizCode(List<String> bizCodeList) {
        Map<String, String> map = new HashMap<>();
        if (bizCodeList != null && !bizCodeList.isEmpty()) {
            StringBuilder codes = new StringBuilder();
            for (String code : bizCodeList) {
                if (codes.length() > 0) {
                    codes.append(',');
                }
                codes.append(code);
            }
            map.put("bizCode", codes.toString());
        }
        return map;
    }
}
