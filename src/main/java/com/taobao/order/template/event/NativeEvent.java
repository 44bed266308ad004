/*
 * Holds a native-type event: the base fields, nextEventId, and every other top-level key copied
 * into nativeResponse, such as "success" and "fail" in the sample.
 */
package com.taobao.order.template.event;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 本地功能API<br>
 * 	{"eventType" : "native", <br>
 * 								  "success" : "refreshlist", //key:value 形式， key同alert <br>
 * 								  "fail" : "result" <br>
 * 	"nextEventId" : "2", //多个本地共同含一个nextEventId,在相互相应结果中执行 <br>
 * 	"params" : {"key" : "bizsucceed", value : "true", "isValueInArray": "false"} <br>
 *              //param为共同的执行参数 <br>
 * } <br>
 */
public class NativeEvent extends BaseEvent{

    private HashMap<String, Object> nativeResponse;
    private String nextEventId;

    public HashMap<String, Object> getNativeResponse(){
        return nativeResponse;
    }

    @Override
    public void readFromJson(JSONObject singleEventJson){
        super.readFromJson(singleEventJson);
        // A new map is built on each read, and its values are kept as the raw fastjson objects.
        // For example, {"eventType":"native","success":"refreshlist","nextEventId":"2"} gives
        // nativeResponse {"success":"refreshlist"}.
        nativeResponse = new HashMap<String, Object>();
        nextEventId = null;
        try{
            nextEventId = singleEventJson.getString("nextEventId");
            String key;
            for (Iterator<String> iter = singleEventJson.keySet().iterator(); iter.hasNext();){
                key = iter.next();
                if (!("eventType".equals(key)) && !("params".equals(key)) && !("nextEventId".equals(key))){
                    nativeResponse.put(key, singleEventJson.get(key));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getNextEventId(){
        return nextEventId;
    }
}
