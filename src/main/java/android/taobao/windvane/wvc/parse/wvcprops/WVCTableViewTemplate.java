/*
 * Keeps the raw row template JSON for a table view and builds row nodes from it on request.
 * getTemplateRowTypeSize counts the "rows" of the first template entry, giving 0 when nothing is
 * stored or the lookup fails. getRowNodeByIndex parses that first entry into a new WVCTemplateData
 * on every call, so each row gets its own fresh node tree; any failure is logged and yields null.
 */
package android.taobao.windvane.wvc.parse.wvcprops;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.node.WVCNodeManager;
import android.taobao.windvane.wvc.parse.node.WVCRootNode;

import com.alibaba.fastjson.JSONArray;

public class WVCTableViewTemplate {

  public static final int NO_TEMPLATE = 0;
  private JSONArray templatesJson;

  public String TAG = "WVCTableViewTemplate";
  private WVCRootNode rootNode = null;

  public WVCTableViewTemplate(WVCRootNode rootNode) {
    this.rootNode = rootNode;
  }

  public int getTemplateRowTypeSize() {
    int size = 0;
    if (templatesJson != null) {
      try {
        size = templatesJson.getJSONObject(0).getJSONArray("rows").size();
      } catch (Exception e) {
        TaoLog.d(TAG, e.getMessage());
      }

    }
    return size;
  }

  public void saveTemplatesJson(JSONArray Json) {
    // Stores the array as given; it is read again on each later call.
    templatesJson = Json;
  }

  public WVCCSSNode getRowNodeByIndex(int index) {
    WVCCSSNode commonNode = null;
    try {

      WVCTemplateData wvcTemplateData = new WVCTemplateData(rootNode);
      // Parsing per call keeps rows from sharing node objects, at the cost of repeating the parse
      // for every row.
      wvcTemplateData.parse(templatesJson.getJSONObject(0));
      commonNode = WVCNodeManager.getInstance().createWVCNodeTreeFromJson(rootNode, wvcTemplateData.getTemplateRowbyIndex(index));
    } catch (Exception e) {
      TaoLog.e(TAG, e.getMessage());
    }
    return commonNode;
  }

}
