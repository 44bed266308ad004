/*
 * Stand-in for the update SDK's data source (com.taobao.update.datasource.UpdateDataSource): an
 * update info (JSON object, one key per update type: "dynamic", "hotpatch", ...) is added, the
 * callback hears which types it holds, and each update's result is sent as the local broadcast
 * "com.taobao.update.UpdateBroadcast" (updateType, success, errorMsg). Installing dynamic deploy
 * or hot patch packages is the SDK's own engine, which is not here: each update fails.
 */
package com.taobao.update.datasource;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpdateDataSource {
    public static final String UPDATE_BROADCAST = "com.taobao.update.UpdateBroadcast";
    private static final UpdateDataSource INSTANCE = new UpdateDataSource();

    private Context context;

    public static UpdateDataSource getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void addUpdateInfo(String updateInfo, String from, AddUpdateCallback callback) {
        List<String> types = new ArrayList<>();
        try {
            Iterator<String> keys = new JSONObject(updateInfo).keys();
            while (keys.hasNext()) {
                types.add(keys.next());
            }
        } catch (Exception e) {
            return;
        }
        if (callback != null && !callback.onAdded(types)) {
            return;
        }
        for (String type : types) {
            if (context == null) {
                break;
            }
            Intent intent = new Intent(UPDATE_BROADCAST);
            intent.putExtra("updateType", type);
            intent.putExtra("success", false);
            intent.putExtra("errorMsg", "no " + type + " installer");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
