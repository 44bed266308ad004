/*
 * Turns the raw JSON string of a subscription-message response into a result for the wrapped
 * callback. onSuccess expects exactly one String shaped like {"code":..,"msg":..,"data":..}: code
 * 200 forwards data as a string, and any other code, bad shape or parse error goes through
 * onError. onError drops code 13 and passes every other error on.
 */
package com.alibaba.mobileim.channel.account;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSubMsgJsonInterpret implements IWxCallback {

    private static final String TAG = "AccountSubMsgJsonInterpret";
    private IWxCallback callback;

    public AccountSubMsgJsonInterpret(IWxCallback callback){
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object... result) {
        // A missing result, or any count other than one, is reported as code 11.
        if(result == null || result.length != 1){
            onError(11,"");
            return;
        }

        String resultStr = (String) result[0];
        if(resultStr != null){
            WxLog.d(TAG,"AccountSubMsgJsonInterpret:"+resultStr);
            try {
                JSONObject json = new JSONObject(resultStr);
                int code = json.getInt("code");
                // For example {"code":500,"msg":"busy"} becomes onError(500, "busy"). A missing
                // msg field throws JSONException and is reported as 11 instead.
                if(code != 200){
                    onError(code,json.getString("msg"));
                    return;
                }

                // {"code":200,"data":{"a":1}} forwards the text {"a":1}. A missing data field
                // throws and is reported as 11.
                Object data = json.get("data");
                if(callback != null){
                    callback.onSuccess(data.toString());
                }
                return;
            } catch (JSONException e) {
                onError(11,e.toString());
            }
        }else{
            onError(11,"");
        }
    }

    @Override
    public void onError(int code, String info) {
        // Code 13 is never forwarded, whether it came from the server's code field or from
        // elsewhere.
        if(code == 13){
            return;
        }
        
        if(callback != null){
            callback.onError(code, info);
        }
    }

    @Override
    public void onProgress(int progress) {
    }

}
