package tb;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mtopsdk.mtop.domain.MtopResponse;

/** The open-platform SDK's monitoring: successes and failures of its gateway calls as AppMonitor alarms. */
public class Monitor {
    private static final String MODULE = "wopc";

    public static void recordSuccess(String point, String[] dimensions) {
        AppMonitor.Alarm.commitSuccess(MODULE, point, TextUtils.join("&", dimensions));
    }

    public static void recordFailure(String point, String errorCode, String errorMsg, String... dimensions) {
        AppMonitor.Alarm.commitFail(MODULE, point, errorCode, errorMsg + " " + TextUtils.join("&", dimensions));
    }

    /** The body of a gateway answer as text, empty when it has none. */
    public static String parseResponseData(MtopResponse response) {
        JSONObject body = extractResponseJson(response);
        return body == null ? "" : body.toJSONString();
    }

    /** The JSON body of a gateway answer, or null when it has none that parses. */
    public static JSONObject extractResponseJson(MtopResponse response) {
        if (response == null || response.getBytedata() == null) {
            return null;
        }
        try {
            return JSON.parseObject(new String(response.getBytedata(), "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
