package com.alibaba.mobileim.channel.log;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends a client log record (its log id and its fields) to the server's "clientdata" site app, as
 * the structured message log does.
 */
public class CommonLogManager {
    private static final String TAG = "CommonLogManager";

    public static void commitLogDataToServer(EgoAccount account, int logId, Map<String, Object> logData, IWxCallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("logid", logId);
            data.put("logdata", new JSONObject(logData));
        } catch (JSONException e) {
            WxLog.e(TAG, "commitLogDataToServer: ", e);
            return;
        }
        SocketChannel.getInstance().reqCascSiteApp(account, callback, data.toString(), "clientdata", 10);
    }
}
