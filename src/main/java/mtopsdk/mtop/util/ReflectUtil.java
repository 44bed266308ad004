package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * Helpers of the request's business parameters.
 */
public class ReflectUtil {

    /** The parameters as the request's data text (a JSON object), or "{}" without them. */
    public static String convertMapToDataStr(Map<String, String> params) {
        return params == null ? "{}" : JSON.toJSONString(params);
    }
}
