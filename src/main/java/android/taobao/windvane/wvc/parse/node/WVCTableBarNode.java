/*
 * Builds a tab bar from the first entry of "templates": each JSON element of its "items" array
 * becomes a node tree that is kept in items and also added as a child, after which the common node
 * parsing runs. Any exception, such as a missing "templates" array, is logged and turns the result
 * into false.
 */
package android.taobao.windvane.wvc.parse.node;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class WVCTableBarNode extends WVCCommonNode {

    public static final String TAG = "TabBar";
    public ArrayList<WVCCSSNode> items = new ArrayList<>();

    @Override
    public boolean parse(JSONObject jsonObject) {
        boolean parseResult = false;
        try {
            JSONArray wvTabBarItemArray = jsonObject.getJSONArray("templates").getJSONObject(0).getJSONArray("items");

            // Null trees are skipped and the child position is taken from items.size(), so
            // children stay contiguous. Example: three items where the second yields null end up
            // as children 0 and 1.
            for (int i = 0; wvTabBarItemArray != null && i < wvTabBarItemArray.size(); i++) {
                WVCCSSNode item = WVCNodeManager.getInstance().createWVCNodeTreeFromJson(getRootNode(), wvTabBarItemArray.getJSONObject(i));
                if (item != null) {
                    items.add(item);
                    addChildAt(item, items.size() - 1);
                }
            }
            // Common parsing runs only after the tab items are children, and its result becomes
            // the return value.
            parseResult = super.parse(jsonObject);
        } catch (Exception e) {
            TaoLog.e(TAG, e.getMessage());
            return false;
        }

        return parseResult;
    }

}
