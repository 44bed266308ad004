/*
 * Turns collector records whose methodType is "commit" (in any letter case) into flat string maps
 * and passes them to StreamEngine.stream. Fixed fields mark each map as a "ut" event, and the
 * record's extra dictionary is flattened into one "key=value,key=value" string under "args".
 */
package com.tmall.android.dai.stream;

import com.taobao.walle.datacollector.core.WADataCollectorData;
import com.taobao.walle.datacollector.core.WADataCollectorListener;

import java.util.HashMap;
import java.util.Map;

public class DatacollectorStream implements WADataCollectorListener {

    @Override
    public void onReceiveData(WADataCollectorData walleData) {
        // Null records and records of any other method type are dropped without feedback.
        if (walleData != null && "commit".equalsIgnoreCase(walleData.methodType)) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "ut");
            map.put("page", walleData.type);
            map.put("eventId", "19999");
            map.put("arg1", walleData.subType);
            map.put("arg2", "utext");
            map.put("createTime", walleData.datetime);
            map.put("methodType", walleData.methodType);
            map.put("args", mapTokvString(walleData.dataDict));
            StreamEngine.getInstance().stream(map);
        }
    }

    /**
     * Joins entries in the map's key iteration order, for example {a=1, b=null} gives "a=1,b=". A
     * null map gives "".
     */
    String mapTokvString(Map<String, Object> input) {
        if (input == null) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            int i = 0;
            for(String key : input.keySet()) {
                // A comma is added only before the second and later entries, so no separator leads
                // or trails.
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(key).append("=").append(input.get(key) == null ? "" : "" + input.get(key));
                i++;
            }
            return builder.toString();
        }
    }
}
