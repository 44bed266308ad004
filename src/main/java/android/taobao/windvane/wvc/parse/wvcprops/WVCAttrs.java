/*
 * Holds a node's attributes as strings and the list of data scopes they bind to. parse copies
 * every key as text except wvScope, whose array elements become the scope list. bindData
 * substitutes "{scope}" placeholders with row values, or, for nodes of type "98", builds a
 * replacement subtree from the scope value. update overwrites or adds keys without treating
 * wvScope specially.
 */
package android.taobao.windvane.wvc.parse.wvcprops;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.parse.IWVCNodeDataParser;
import android.taobao.windvane.wvc.parse.node.WVCCommonNode;
import android.taobao.windvane.wvc.parse.node.WVCNodeManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WVCAttrs implements IWVCNodeDataParser {
  public HashMap<String, String> attrs = new HashMap<>();
  public ArrayList<String> wvScope = new ArrayList<>();

  @Override
  public boolean parse(JSONObject jsonObject) {
    try {
      for (String key : jsonObject.keySet()) {
        String value = jsonObject.getString(key);
        attrs.put(key, value);
      }
      // The scope array was stored above as its JSON text; it is removed so only real attributes
      // remain.
      if (attrs.containsKey("wvScope")) {
        attrs.remove("wvScope");
      }
      JSONArray scopeArray = jsonObject.getJSONArray("wvScope");
      if (scopeArray != null) {
        for (int i = 0; i < scopeArray.size(); i++) {
          wvScope.add(scopeArray.getString(i));
        }
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * 目前只支持wvScope 一层，例如{wvScope:"data"}
   *
   * @param data
   * @return
   */
  public boolean bindData(HashMap<String, String> data, WVCCommonNode node) {
    // Example: attrs {"text":"Hi {title}"}, scopes ["title"] and row {"title":"Bob"} make text "Hi
    // Bob". Values are replaced in place, so a later call finds no placeholder left to substitute.
    for (int i = 0; i < wvScope.size(); i++) {
      String scope = wvScope.get(i);
      String d = data.get(scope);
      if (d != null) {
        for (Map.Entry<String, String> entry : attrs.entrySet()) {
          // For type "98" the scope value is parsed as a JSON node description; a parse error or a
          // null tree is logged or ignored, and plain text substitution follows.
          if ("98".equals(node.type)) {
            try {

              JSONObject replaceNodeStr = JSON.parseObject(d);
              node.replaceNode = WVCNodeManager.getInstance().createWVCNodeTreeFromJson(node.getRootNode(), replaceNodeStr);
              if (node.replaceNode != null) {
                node.replaceTemplateNode();
                // The replacement is the only case that returns true, and it stops any further
                // substitution.
                return true;
              }
            } catch (Exception e) {
              TaoLog.w("WVCAttrs", e.getMessage());
            }

          }
          if (TextUtils.isEmpty(node.getName()))
            node.setName("Text");
          // Replacing the value of an existing key is not a structural change, so writing to attrs
          // while iterating its entries is allowed.
          attrs.put(entry.getKey(), entry.getValue().replace("{" + scope + "}", d));
        }
      }
    }
    return false;
  }

  /**
   * 刷新属性
   *
   * @param jsonValue
   */
  @Override
  public boolean update(JSONObject jsonValue) {
    boolean flag = false;

    if (jsonValue != null) {
      try {
        for (String key : jsonValue.keySet()) {
          String value = jsonValue.getString(key);
          attrs.put(key, value);
        }
        flag = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return flag;
  }

}
