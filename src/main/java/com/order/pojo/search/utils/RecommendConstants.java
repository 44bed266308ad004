/*
 * Supplies the API name, version and business parameters for a recommendation request;
 * getBusinessParam builds a new map on each call, holding the app id and a JSON params string
 * asking for six items.
 */
package com.order.pojo.search.utils;

import java.util.HashMap;
import java.util.Map;

public class RecommendConstants {
    public static String API_NAME = "mtop.relationrecommend.WirelessRecommend.recommend";
    public static String API_VERSION = "1.0";
    public static String APP_ID = "appId";
    public static String APP_VALUE = "1616";
    public static String PARAM = "params";


    /**
     * 自定义参数
     */
    public static Map<String, String> getBusinessParam() {
        Map<String, String> data = new HashMap<>();
        data.put(APP_ID, APP_VALUE);
        data.put(PARAM, "{\"count\":\"6\"}");
        return data;
    }

}
