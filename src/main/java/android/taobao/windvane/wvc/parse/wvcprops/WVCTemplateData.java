/*
 * Parses a template JSON object into an optional header node tree, an optional footer node tree
 * and a raw "rows" array of row templates. Callers then read the rows by index and count them. The
 * header and footer are built through the WVCNodeManager singleton against the root node passed to
 * the constructor, so that root must be in place before parse runs. update refuses every change.
 */
package android.taobao.windvane.wvc.parse.wvcprops;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.IWVCNodeDataParser;
import android.taobao.windvane.wvc.parse.node.WVCNodeManager;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class WVCTemplateData implements IWVCNodeDataParser{
    // 表头
    public WVCCSSNode header = null;
    // 表尾
    public WVCCSSNode footer = null;

    /**
     * 不同的模板
     */
    private JSONArray rowsArray;


    WVCRootNode rootNode;

    public WVCTemplateData(WVCRootNode rootNode) {
        this.rootNode = rootNode;
    }

    /**
     * Returns null before a successful parse or when the JSON had no "rows" key. An index outside
     * the array is passed straight to the array.
     */
    public JSONObject getTemplateRowbyIndex(int index) {
        if (rowsArray != null) {
            return rowsArray.getJSONObject(index);
        } else {
            return null;
        }
    }

    /**
     * Returns 0 when no rows array is held, so callers can size their lists before or without a
     * parse.
     */
    public int getTemplateRowTypeSize() {
        if (rowsArray != null) {
            return rowsArray.size();
        }
        return 0;
    }


    @Override
    public boolean parse(JSONObject jsonObject) {
        // This stays false only if an exception is caught, including a null argument. Missing
        // "header", "footer" or "rows" keys still return true and leave those fields null.
        boolean simple = false;
        try {
            TaoLog.d("android/taobao/windvane/wvc", "WVCTemplateData begin");

            JSONObject temp = null;
            temp = jsonObject.getJSONObject("header");
            // An empty object is skipped, so header stays null rather than holding an empty node
            // tree.
            if (temp != null && !temp.isEmpty()) {
                header = WVCNodeManager.getInstance().createWVCNodeTreeFromJson(this.rootNode, temp);
            }
            temp = jsonObject.getJSONObject("footer");
            if (temp != null && !temp.isEmpty()) {
                footer = WVCNodeManager.getInstance().createWVCNodeTreeFromJson(this.rootNode, temp);
            }

            // An absent key sets rowsArray to null, and the row count then reports 0.
            rowsArray = jsonObject.getJSONArray("rows");
            simple = true;
        } catch (Exception e) {
            TaoLog.e("android/taobao/windvane/wvc", "WVCTemplateData parse error: " + e.toString());
        }
        return simple;
    }

    /**
     * 不支持更新
     */
    @Override
    public boolean update(JSONObject value) {
        return false;
    }


}
