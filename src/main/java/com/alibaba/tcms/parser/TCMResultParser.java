/*
 * Parses a JSON envelope with an integer code and optional data and msg into a TCMResult, and
 * subclasses turn the raw data value into T through convertData.
 */
package com.alibaba.tcms.parser;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.TCMResult;

import org.json.JSONObject;

public abstract class TCMResultParser<T> implements
        JsonParser<TCMResult<T>> {

    private static final String TAG = "TCMResultParser";

    @Override
    public TCMResult<T> unPackData(String jsonStr) {
        TCMResult<T> tcmResult = null;
        try {
            JSONObject jo = new JSONObject(jsonStr);
            tcmResult = new TCMResult<T>();
            // If code is missing, the exception comes after the TCMResult is created, so a result
            // with no code set is returned; only unparsable JSON gives null.
            tcmResult.setCode(jo.getInt("code"));

            if (jo.has("data")) {
                tcmResult.setData(convertData(jo.get("data")));
            }

            if (jo.has("msg")) {
                tcmResult.setMsg(jo.getString("msg"));
            }
        } catch (Exception e) {
            WxLog.e(TAG, e.getMessage());
        }
        return tcmResult;
    }

    protected abstract T convertData(Object data);

    @Override
    public String packData(TCMResult<T> tcmResult) {
        return tcmResult.toString();
    }

}
