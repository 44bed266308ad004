/*
 * Receives broadcasts and hands each intent to a background AsyncTask. The task reads a HashMap
 * from a serializable extra and, based on its methodName, makes one of four EventSender calls with
 * values from the nested content map. A wrong shape makes the task return silently. Any exception
 * thrown while reading or sending is logged and swallowed, so a bad broadcast never propagates out
 * of the task.
 */
package com.taobao.highway.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tb.ModuleInitializer;
import tb.EventSender;

public class SendEventReceiver extends BroadcastReceiver {
    static {
        ModuleInitializer.register(2122537590);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // onReceive runs on the main thread, so the parsing and sending are moved to a worker.
        // onReceive returns as soon as the task is queued.
        AsyncTask<Intent, Void, Void> handler = new AsyncTask<Intent, Void, Void>() {
            @Override
            protected Void doInBackground(Intent... highwayIntent) {
                try {
                    if (highwayIntent == null || highwayIntent.length == 0) {
                        Log.e("SendEventReceiver", "request: highwayEvents is empty");
                        return null;
                    }
                    Serializable serializable = highwayIntent[0].getSerializableExtra("com.tmall.android.dai.intent.extra.OUTPUT_DATA");

                    // A missing extra is rejected here as well, since null is not an instance of
                    // HashMap.
                    if (!(serializable instanceof HashMap)) {
                        return null;
                    }

                    HashMap<String, Object> map = (HashMap<String, Object>)serializable;

                    Object methodNameObj = map.get("methodName");
                    if (!(methodNameObj instanceof String)) {
                        return null;
                    }

                    Object contentObj = map.get("content");
                    if (!(contentObj instanceof Map)) {
                        return null;
                    }

                    Map<String, Object> contentMap = (Map<String, Object>)contentObj;
                    String methodName = (String)methodNameObj;
                    // A methodName matching none of the four strings falls through without any
                    // call.
                    if ("sendDataWithInstant".equals(methodName)) {

                        String name = (String) contentMap.get("name");
                        // The cast to boolean unboxes the value, so a missing or non-Boolean
                        // instant entry throws and ends in the catch block below.
                        boolean sendInstant = (boolean) contentMap.get("instant");
                        Map<String, Object> param = (Map<String, Object>) contentMap.get("param");
                        JSONObject jsonParam = new JSONObject(param);
                        EventSender.instance().sendDataWithInstant(name, sendInstant, jsonParam);

                    } else if ("sendData".equals(methodName)) {

                        String name = (String) contentMap.get("name");
                        Map<String, Object> param = (Map<String, Object>) contentMap.get("param");
                        JSONObject jsonParam = new JSONObject(param);
                        EventSender.instance().sendData(name, jsonParam);

                    } else if ("sendBatchEvents".equals(methodName)) {

                        String name = (String) contentMap.get("name");
                        EventSender.instance().sendBatchEvents(name);

                    } else if ("sendSceneEvents".equals(methodName)) {

                        // This branch reads its name from sceneName, unlike the other three
                        // branches, which use name.
                        String name = (String) contentMap.get("sceneName");
                        EventSender.instance().sendSceneEvents(name);
                    }
                } catch (Throwable throwable) {
                    Log.e("SendEventReceiver", "onReceive failed", throwable);
                    return null;
                }
                
                return null;
            }
        };

        handler.execute(intent);
    }
}
