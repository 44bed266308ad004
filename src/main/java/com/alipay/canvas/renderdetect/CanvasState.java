/*
 * Turns the canvas context's state string into a key-value map and serialises that map to JSON.
 * The string holds items separated by semicolons, each written as key:value. The transform and
 * lineDash values become float arrays, and all other values stay strings.
 */
package com.alipay.canvas.renderdetect;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobile.canvas.log.CLog;
import com.taobao.gcanvas.view.GCanvas2DContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 渲染探测模式-Canvas State 信息
 */

public class CanvasState {


    /**
     * Values are String, except for the transform and lineDash keys, which hold float[].
     */
    public Map<String, Object> kvs = new HashMap<>();

    public static CanvasState getCurrentState(GCanvas2DContext canvas2DContext) {
        try {
            CanvasState canvasState = new CanvasState();
            String canvasStateString = canvas2DContext.getCanvasStateString();
            // A null or empty state string yields an empty map rather than an error.
            if (TextUtils.isEmpty(canvasStateString)) {
                return canvasState;
            } else {
                // For example, "transform:1,0,0,1,0,0;alpha:1" gives a float[6] under transform
                // and the string "1" under alpha. Items without a colon are skipped. Only the text
                // between the first and second colon is kept. A repeated key keeps its last value.
                String[] items = canvasStateString.split(";");
                for (int i = 0; i < items.length ; i++) {
                    String itemStr = items[i];
                    String[] nodes = itemStr.split(":");
                    if (nodes.length >= 2) {
                        String key = nodes[0];
                        if (TextUtils.equals(key,"transform")) {
                            String transformStr = nodes[1];
                            String[] split = transformStr.split(",");
                            float[] values = new float[split.length];
                            for (int j = 0; j < values.length; j++) {
                                // A non-numeric piece throws NumberFormatException, which the
                                // catch below turns into an empty state, discarding everything
                                // parsed so far.
                                values[j] = Float.valueOf(split[j]);
                            }
                            canvasState.kvs.put(key, values);
                        } else if (TextUtils.equals(key,"lineDash")) {
                            String dashStr = nodes[1];
                            String[] split = dashStr.split(",");
                            float[] values = new float[split.length];
                            for (int j = 0; j < values.length; j++) {
                                values[j] = Float.valueOf(split[j]);
                            }
                            canvasState.kvs.put(key, values);
                        } else {
                            canvasState.kvs.put(key,nodes[1]);
                        }
                    }
                }
            }
            return canvasState;
        } catch (Exception e) {
            CLog.w("GCanvas", e);
            return new CanvasState();
        }
    }


    /**
     * fastjson writes the float arrays as JSON arrays and the other values as strings.
     */
    public String toJsonString() {
        return JSON.toJSONString(kvs);
    }


}
