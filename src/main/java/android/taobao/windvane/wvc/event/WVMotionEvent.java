package android.taobao.windvane.wvc.event;

import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.webview.IWVCWebView;

import com.alibaba.fastjson.JSONObject;

/**
 * An event of a wvc view (onclick, onlayout, onchange, onloadmore...). It is fired to the page of
 * the web view that rendered the wvc, as "WV.Event.WVC.<type>" with the node id and its values.
 */
public class WVMotionEvent {
    public static final String EVENT_PREFIX = "WV.Event.WVC.";

    public String type;
    public String id;
    public int row = -1;
    public int currentItem = -1;

    public WVMotionEvent(String type) {
        this.type = type;
    }

    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        data.put("type", type);
        data.put("id", id);
        if (row >= 0) {
            data.put("row", row);
        }
        if (currentItem >= 0) {
            data.put("currentItem", currentItem);
        }
        return data;
    }

    public void fireEvent() {
        fire(toJson());
    }

    public void fireOnLayoutEvent(int x, int y, int width, int height, int contentWidth, int contentHeight) {
        JSONObject data = toJson();
        data.put("x", x);
        data.put("y", y);
        data.put("width", width);
        data.put("height", height);
        data.put("contentWidth", contentWidth);
        data.put("contentHeight", contentHeight);
        fire(data);
    }

    private void fire(JSONObject data) {
        IWVCWebView webView = WVCRenderEngine.getInstance().getWebView();
        if (webView != null) {
            webView.fireEvent(EVENT_PREFIX + type, data.toJSONString());
        }
    }
}
