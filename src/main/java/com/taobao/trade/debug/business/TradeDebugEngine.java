/*
 * Loads debug module definitions from the app's assets. It lists the asset root, keeps names that
 * start with Constant.STARTS_WITH and end with Constant.ENDS_WITH, reads each one through
 * TemplateManager, and parses it with fastjson into TradeDebugData. A file whose text comes back
 * null or fails to parse is skipped. The returned list is never null: a null context gives an
 * empty list.
 */
package com.taobao.trade.debug.business;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.trade.template.manager.TemplateManager;
import com.taobao.trade.debug.utils.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TradeDebugEngine {
    private static final String TAG = TradeDebugEngine.class.getSimpleName();

    public static List<TradeDebugData> getTradeDebugResponse(Context context) {
        List<TradeDebugData> list = new ArrayList<>();
        if (context != null) {
            list = readAssertFile(list, context);
        }
        return list;
    }

    /**
     * Appends to the passed list and returns that same list, so a failed asset listing returns it
     * unchanged.
     */
    private static List<TradeDebugData> readAssertFile(List<TradeDebugData> list, Context context) {
        String[] fileNames = getFileName(context);
        if (fileNames != null) {
            for (int i = 0; i < fileNames.length; i++) {
                // For example trade_debug_order.json is loaded, while trade_debug.txt and
                // order.json are not.
                if (fileNames[i] != null && fileNames[i].startsWith(Constant.STARTS_WITH)
                        && fileNames[i].endsWith(Constant.ENDS_WITH)) {
                    String s = "fileName" + fileNames[i];
                    String jsonString = getStringFromAssets(context, fileNames[i]);
                    TradeDebugData debugData = parseJson(jsonString);
                    if (debugData != null) {
                        // The list later shows where each module came from, so the real asset name
                        // wins over anything parsed.
                        debugData.finalAssetsFileName = fileNames[i];
                        list.add(debugData);
                    }
                }
            }
            String s = "list.size():" + list.size();

        }
        return list;
    }

    /**
     * Returns null for null input or for any parse exception, because the catch swallows the
     * error.
     */
    public static TradeDebugData parseJson(String json) {
        TradeDebugData tradeDebugData = null;
        try {
            if (null != json) {
                tradeDebugData = JSONObject.parseObject(json, TradeDebugData.class);
            }
        } catch (Exception e) {

        }
        return tradeDebugData;
    }


    /**
     * Lists only the top level of the assets folder and does not recurse; returns null if listing
     * throws.
     */
    private static String[] getFileName(Context context) {
        AssetManager am = context.getAssets();
        String[] fileNames = null;
        try {
            fileNames = am.list("");
        } catch (IOException e) {
            Log.e("tag", String.valueOf(e.getMessage()));
        }
        return fileNames;
    }

    /**
     * Returns null when either argument is null; otherwise reading is delegated to
     * TemplateManager.
     */
    public static String getStringFromAssets(Context ctx, String fileName) {
        String ret = null;
        if (ctx == null || fileName == null) {
            return ret;
        }
        return TemplateManager.getInstance(ctx).getStringFromAssets(fileName);
    }
}
