/*
 * Helper that turns a location object into the JSON string sent as a position value.
 */
package com.taobao.homepage.request;

import com.alibaba.fastjson.JSON;
import com.taobao.location.common.TBLocationDTO;

import java.util.HashMap;
import java.util.Map;

public class RequestParamsUtils {

    /**
     * Returns an empty string for a null dto. Otherwise it returns a fastjson object string with
     * the keys provinceName and cityName taken from the dto.
     */
    public static String getPosition(TBLocationDTO dto){
        String position = "";
        if (dto == null) {
            return position;
        }
        //provinceName：省名称
        //cityName： 城市名称
        Map<String, String> map = new HashMap<>();
        map.put("provinceName", dto.getProvinceName());
        map.put("cityName", dto.getCityName());
        position = JSON.toJSONString(map);
        return position;
    }
}
