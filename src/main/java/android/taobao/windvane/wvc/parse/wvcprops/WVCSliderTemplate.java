/*
 * Builds slider node trees from the first entry of a "templates" array: each "items" element
 * becomes a node tree in items, and the "status" object becomes a separate status node. Every tree
 * is built with the given root node so it shares that root's data. Any exception is logged and
 * returns false, leaving the items built so far in place.
 */
package android.taobao.windvane.wvc.parse.wvcprops;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.IWVCNodeDataParser;
import android.taobao.windvane.wvc.parse.node.WVCNodeManager;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class WVCSliderTemplate implements IWVCNodeDataParser {

  private String TAG = "WVCSliderTemplate";
  private WVCCSSNode status;
  private ArrayList<WVCCSSNode> items = new ArrayList<>();//树形结构对象
  WVCRootNode rootNode = null;

  public WVCSliderTemplate(WVCRootNode rootNode) {
    this.rootNode = rootNode;
  }

  public WVCCSSNode getStatusNode() {
    return status;
  }

  public ArrayList<WVCCSSNode> getItems() {
    return items;
  }

  @Override
  public boolean parse(JSONObject jsonObject) {

    try {
      JSONArray wvSliderItemArray = jsonObject.getJSONArray("templates");

      JSONArray wvSliderItem = wvSliderItemArray.getJSONObject(0).getJSONArray("items");

      // Items are appended, so a second parse adds to the existing list. Null trees are skipped.
      for (int i = 0; wvSliderItem != null && i < wvSliderItem.size(); i++) {
        WVCCSSNode item = WVCNodeManager.getInstance().createWVCNodeTreeFromJson(rootNode, wvSliderItem.getJSONObject(i));
        if (item != null) {
          items.add(item);
        }
      }
      JSONObject wvSliderStatus = wvSliderItemArray.getJSONObject(0).getJSONObject("status");
      // The status node is built even when "items" is absent.
      status = WVCNodeManager.getInstance().createWVCNodeTreeFromJson(rootNode, wvSliderStatus);


    } catch (Exception e) {
      TaoLog.e(TAG, e.getMessage());
      return false;
    }
    return true;

  }

  @Override
  public boolean update(JSONObject jsonValue) {
    return false;
  }
}
