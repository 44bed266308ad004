/*
 * Converts between caller objects and gateway data. An input object's fields become an MtopRequest
 * with JSON data, and a response's JSON bytes are parsed into a given output class with fastjson.
 * Conversion failures are logged and give null or a partly filled request rather than an
 * exception.
 */
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 请求对象与 MtopRequest、返回 JSON 与输出对象之间的转换
 */
public class MtopConvert {
    private static final String TAG = "mtopsdk.MtopConvert";

    /**
     * 输入对象的 API_NAME、VERSION、NEED_ECODE、NEED_SESSION 字段为请求属性，其余非静态字段为业务参数
     */
    public static MtopRequest inputDoToMtopRequest(Object input) {
        MtopRequest request = new MtopRequest();
        // A null input gives an empty request with no API, version or data, which
        // MtopBuilder.syncRequest then rejects.
        if (input == null) {
            return request;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        Class<?> clazz = input.getClass();
        // Walks from the concrete class up to, but not including, Object, so inherited fields
        // count too.
        while (clazz != null && clazz != Object.class) {
            for (Field field : clazz.getDeclaredFields()) {
                if (field.isSynthetic()) {
                    continue;
                }
                // Needed to read private fields; the four request-attribute names are read even
                // when they are static.
                field.setAccessible(true);
                try {
                    String name = field.getName();
                    Object value = field.get(input);
                    if ("API_NAME".equals(name)) {
                        request.setApiName((String) value);
                    } else if ("VERSION".equals(name)) {
                        request.setVersion((String) value);
                    } else if ("NEED_ECODE".equals(name)) {
                        // Only a Boolean true sets the flag; a missing or non-Boolean value gives
                        // false.
                        request.setNeedEcode(Boolean.TRUE.equals(value));
                    } else if ("NEED_SESSION".equals(name)) {
                        request.setNeedSession(Boolean.TRUE.equals(value));
                    } else if (!Modifier.isStatic(field.getModifiers()) && value != null && !data.containsKey(name)) {
                        data.put(name, value);
                    }
                } catch (Exception e) {
                    TBSdkLog.e(TAG, "read field " + field.getName() + " failed", e);
                }
            }
            clazz = clazz.getSuperclass();
        }
        request.setData(JSON.toJSONString(data));
        return request;
    }

    public static BaseOutDo mtopResponseToOutputDO(MtopResponse response, Class<?> outClass) {
        if (response == null || response.getBytedata() == null) {
            return null;
        }
        return convertJsonToOutputDO(response.getBytedata(), outClass);
    }

    public static BaseOutDo convertJsonToOutputDO(byte[] jsonData, Class<?> outClass) {
        if (jsonData == null || outClass == null) {
            return null;
        }
        try {
            // The bytes are read as UTF-8; an output class that is not a BaseOutDo makes the cast
            // throw, which also ends in null.
            return (BaseOutDo) JSON.parseObject(new String(jsonData, "UTF-8"), outClass);
        } catch (Exception e) {
            TBSdkLog.e(TAG, "convertJsonToOutputDO failed, " + outClass.getName(), e);
            return null;
        }
    }

    /** convertJsonToOutputDO (the SDK's older name) */
    public static BaseOutDo jsonToOutputDO(byte[] jsonData, Class<?> outClass) {
        return convertJsonToOutputDO(jsonData, outClass);
    }
}
