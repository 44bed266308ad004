/*
 * Base for parsed template events. It reads eventType and the params object, turning each params
 * entry into an EventParam, and later resolves those params into a string map for a request.
 * Subclasses call super.readFromJson first and then read their own keys. assemblyParams picks each
 * value by valueType: 0 is a literal, 1 a field of the button, and 2 a field of the component's
 * getFields() object, read either directly or at an array index. The field readers use reflection
 * on plain objects and key lookup on fastjson JSONObjects.
 */
package com.taobao.order.template.event;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.template.BasicInfo;
import com.taobao.order.template.event.helper.EventParam;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 所有events的基类， 处理了通用的字段
 * 例如 params字段<br>
 * 各种事件对象的解析读取是不需要放在一起的，那些都应该是业务需要的比较多一些， 所以这里只处理这些字段
 *
 */
public abstract class BaseEvent {
    private String eventType;                //事件的类型

    //{"map":"","orderid":"${button.data.orderid}","mainorderid":"${button.data.mainorderid}"}
    private JSONObject params;
    /**
     * Derived from params by setParams; it is null when the event JSON had no params object.
     */
    private List<EventParam> paramList;

    public BaseEvent(){
    }

    /**
     * 通过读取params构建参数列表
     * @param params 协议对应的params json串
     * */
    private void setParams(JSONObject params) {
        this.params = params;
        paramList = parseParams(params);
    }

    /** 
     * 解析params对应的json串
     * 
     * @param paramsJson 协议对应的params json串
     * @return 产生的动作事件要使用的参数列表
     * */
    private List<EventParam> parseParams(JSONObject paramsJson) {
        List<EventParam> paramList = null;

        if (paramsJson == null) {
            return null;
        }
        // An empty params object gives an empty list. Entries for which EventParam.parse returns
        // null are dropped, and an exception midway keeps the entries parsed so far.
        paramList = new ArrayList<EventParam>();

        try {
            JSONObject jsonObj = paramsJson;
            String paramName = null;
            String paramValue = null;
            for (Iterator<String> iter = jsonObj.keySet().iterator(); iter.hasNext();) {
                paramName = iter.next();
                paramValue = jsonObj.getString(paramName);
                EventParam param = EventParam.parse(paramName, paramValue);
                if (param != null) {
                    paramList.add(param);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return paramList;
    }

    /**
     * 组装发送到服务端的参数串
     *
     * @param button 用户操作的按键info对象
     * @param component 当前视图对应组件
     * @return 所有的参数串
     * 
     */
    public Map<String, String> assemblyParams(BasicInfo button, StorageComponent component,
        int index, String map) {
        Map<String, String> paramMap = null;

        // With no params this returns null rather than a map, so the map argument is not added
        // either. The five-argument overload is needed to get extra values through in that case.
        if (paramList == null || paramList.size() == 0) {
            return null;
        }
        paramMap = new HashMap<String, String>();

        for (EventParam eventParam : paramList) {
            String strValue = null;

            //type为0说明是写死的值, 不用变 
            if (eventParam.valueType == 0) {
                strValue = eventParam.value;
            } else if (eventParam.valueType == 1 && button != null) {
                strValue = getFieldValue(button, eventParam.value);
            } else if (eventParam.valueType == 2 && component != null) {
                //储存在数组中,则取数组值
                if (eventParam.isValueInArray) {
                    strValue = getFieldValueInArray(component.getFields(), eventParam.value, index);
                }
                //非数组值
                else {
                    strValue = getFieldValue(component.getFields(), eventParam.value);
                }
            }

            // Unresolved values are left out instead of being mapped to null. When two params
            // share a key, the later one wins.
            if (strValue != null) {
                paramMap.put(eventParam.key, strValue);
            }
        }

        //添加MAP
        if (!TextUtils.isEmpty(map)) {
            paramMap.put("map", map);
        }

        return paramMap;
    }

    /**
     * 组装发送到服务器的参数串
     *
     * @param button 用户操作的按键info对象
     * @param component 当前视图对应组件
     * @param index 当前取值在数组中的索引位置
     * @param map 用于字段值过大,后台约定用map来储存一些字段值
     * @param extraParams 额外参数列表
     * 
     */
    public Map<String,String> assemblyParams(BasicInfo button, StorageComponent component, int index, String map,
    		Map<String,String> extraParams){
    	// Extra values are applied after the template params and override them on equal keys. A
    	// map is created when the base call returned null, so the extras are still sent.
    	Map<String, String> paramMap = assemblyParams(button, component, index, map);
    	if(extraParams != null){
    		if(paramMap == null){
    			paramMap = new HashMap<String, String>();
    		}
    		paramMap.putAll(extraParams);
    	}
    	return paramMap;
    }

    /**
     * 获取对象指定属性的值，属性的类必须包含指定属性
     * @param obj 所取java对象实例
     * @param name  java对象的成员名字 
     * @return 成员的字符类型值序列化, 取不到时返回null
     * */
    private String getFieldValue(Object obj, String name) {
        String result = null;

        if (obj != null && name != null) {
            //JAVA成员字段取值
            if (!(obj instanceof JSONObject)) {
                Class<? extends Object> clazz = obj.getClass();
                try {
                    // getDeclaredField searches only the object's own class, so an inherited field
                    // is not found and null is returned. A field holding null makes toString
                    // throw, and that exception is caught, which also gives null.
                    Field field = clazz.getDeclaredField(name);
                    field.setAccessible(true);
                    Object value = field.get(obj);
                    result = value.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //JSONOBject字段取值
            else {
                JSONObject jsonObj = (JSONObject)obj;
                // fastjson's getString gives null for an absent key, and that null is carried back
                // to the caller.
                result = jsonObj.getString(name);
            }
        }
        return result;
    }

    /**
     * 获取对象指定属性的值，属性的类必须包含指定属性
     * @param obj 所取java对象实例
     * @param name  java对象的成员名字 
     * @param index 成员值在数组中的索引
     * @return 成员的字符类型值序列化, 取不到时返回null
     * */
    private String getFieldValueInArray(Object obj, String name, int index) {
        String result = null;

        // A negative index returns null without any lookup.
        if (obj != null && name != null && index >= 0) {
            //JAVA成员字段取值
            if (!(obj instanceof JSONObject)) {
                Class<? extends Object> clazz = obj.getClass();
                try {
                    Field field = clazz.getDeclaredField(name);
                    field.setAccessible(true);
                    Object value = field.get(obj);
                    // Only Java arrays are indexed; a List or any other field type gives null. An
                    // out-of-range index throws inside the try and yields null.
                    if (value.getClass().isArray()) {
                        result = (Array.get(value, index)).toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //JSONObject字段取值
            else {
                JSONObject jsonObj = (JSONObject)obj;
                JSONArray jsonArray;
                try {
                    jsonArray = jsonObj.getJSONArray(name);
                    // A missing key or an out-of-range index throws here and is caught, so the
                    // result stays null.
                    result = jsonArray.getString(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public void readFromJson(JSONObject singleEventJson) {

        if (singleEventJson != null) {
            // eventType is cleared before reading so that a failed read cannot leave an older
            // type. params is replaced only when this read reaches setParams, and a null JSON
            // leaves both untouched.
            this.eventType = null;
            try {
                this.eventType = singleEventJson.getString("eventType");
                setParams(singleEventJson.getJSONObject("params"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public String getEventType() {
        return this.eventType;
    }

}
