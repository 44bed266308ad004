/*
 * Builds the JSON answer to a JS API call from a data object and a ret code. toJsonString copies
 * the data into a new object and sets "ret" to a one-element array. For example, ret HY_SUCCESS
 * with data url "x" gives an object with url "x" and ret ["HY_SUCCESS"]. WVCallBackContext
 * serializes these results when answering.
 */
package android.taobao.windvane.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * JS API 调用结果：ret 状态码加数据，toJsonString 得到回传给页面的 JSON
 */
public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";
    public static final String PARAM_ERR = "HY_PARAM_ERR";
    public static final String NO_METHOD = "HY_NO_HANDLER";

    /**
     * Shared instances: setResult, setSuccess or addData on one of them changes it for every user.
     */
    public static final WVResult RET_SUCCESS = new WVResult(SUCCESS);
    public static final WVResult RET_FAIL = new WVResult(FAIL);
    public static final WVResult RET_PARAM_ERR = new WVResult(PARAM_ERR);
    public static final WVResult RET_NO_METHOD = new WVResult(NO_METHOD);

    /**
     * Defaults to failure, so a result made with the no-argument constructor and never marked
     * successful reports HY_FAILED.
     */
    private String ret = FAIL;
    private JSONObject data = new JSONObject();

    public WVResult() {
    }

    public WVResult(String ret) {
        setResult(ret);
    }

    public void setResult(String ret) {
        this.ret = ret;
    }

    public void setSuccess() {
        this.ret = SUCCESS;
    }

    public void addData(String key, Object value) {
        try {
            // With a null value, org.json's put removes the key instead, so addData("identifier",
            // null) leaves identifier out.
            data.put(key, value);
        } catch (JSONException e) {
            // a key that is null or a number that is not finite is left out
        }
    }

    public void setData(JSONObject data) {
        // A null argument resets the data to an empty object rather than storing null.
        this.data = data != null ? data : new JSONObject();
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A "ret" key in data is overwritten by the put below, so data cannot override the
                // status.
                json.put(key, data.get(key));
            }
            json.put("ret", new JSONArray().put(ret));
        } catch (JSONException e) {
            // If copying fails, the fixed HY_FAILED body is returned.
            return "{\"ret\":[\"" + FAIL + "\"]}";
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
