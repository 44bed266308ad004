/*
 * Slider node that hands template parsing to WVCSliderTemplate, which builds one node tree per
 * item and a separate status node. A failed template parse is only logged, and the common node
 * parsing still decides the result. The accessors return 0 or null when there are no templates.
 */
package android.taobao.windvane.wvc.parse.node;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.wvcprops.WVCSliderTemplate;

import com.alibaba.fastjson.JSONObject;

public class WVSliderNode extends WVCCommonNode {

  public static final String TAG = "Slider";

  private WVCSliderTemplate templates;

  @Override
  public boolean parse(JSONObject jsonObject) {
    templates = new WVCSliderTemplate(getRootNode());
    if (!templates.parse(jsonObject)) {
      TaoLog.e(TAG, "WVSliderNode template parse Error!!");
    }
    return super.parse(jsonObject);
  }

  public int getWVCSliderItemsCount() {
    return templates != null && templates.getItems() != null ? templates.getItems().size() : 0;
  }

  public WVCCSSNode getWVCSliderItemByIndex(int index) {
    // Returns null when index is at or beyond the item count rather than throwing.
    return templates != null && templates.getItems() != null && templates.getItems().size() > index ?
            templates.getItems().get(index) : null;
  }

  public WVCCSSNode getWVCSliderTemplateStatus() {
    return templates != null ? templates.getStatusNode() : null;
  }

}
