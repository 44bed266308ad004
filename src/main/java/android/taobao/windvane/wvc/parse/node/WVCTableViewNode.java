/*
 * Table view node whose rows come from the root node's WVCData. parse stores the raw row
 * templates, and each row index is turned into a child node on demand: getTableViewTemplate
 * returns the existing child at that index or builds one from the template chosen by the row's
 * _rowTemplateIndex value, binds the row data and inserts it at that index. preLoadData builds
 * every row not yet present, from the current child count up to the cached row count.
 */
package android.taobao.windvane.wvc.parse.node;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.parse.wvcprops.WVCTableViewTemplate;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class WVCTableViewNode extends WVCCommonNode {

  public static String TAG = "TableView";

  /**
   * Row key naming which row template a row uses; a missing or unparseable value means template 0.
   */
  public static final String ROW_TEMPLATE_INDEX = "_rowTemplateIndex";

  private WVCTableViewTemplate templates;

  @Override
  public String getName() {
    return this.name;
  }

  @Override
  public boolean parse(JSONObject jsonObject) {
    templates = new WVCTableViewTemplate(getRootNode());
    templates.saveTemplatesJson(jsonObject.getJSONArray("templates"));
    return super.parse(jsonObject);
  }

  @Override
  public void destroy() {
    super.destroy();
    templates = null;
  }

  public int getRowSize() {
    // Uses the cached count in WVCData, which changes only after a refreshRowsSize or a data
    // parse.
    return rootNode == null || rootNode.getWvcData() == null ? 0 : rootNode.getWvcData().getRowsSize();
  }

  public void refreshRowsSize() {
    if (rootNode != null && rootNode.getWvcData() != null) {
      rootNode.getWvcData().refreshRowsSize();
    }
  }

  @Override
  public void preLoadData(int currentOffset) {
    super.preLoadData(currentOffset);
    // The starting index is the child count at loop entry; children are assumed to sit at their
    // row index, so rows below that count already exist.
    for (int i = getChildCount(); i < rootNode.getWvcData().getRowsSize(); i++) {
      if (TaoLog.getLogStatus()) TaoLog.d("WVCTableViewNode", "preLoadData:" + i);
      getTableViewTemplate(i);
    }
  }

  public int getTemplateRowTypeSize() {
    return templates.getTemplateRowTypeSize();
  }

  public WVCCSSNode getTableViewTemplate(int index) {
    WVCCSSNode node = null;
    // Existing children are reused; a fresh tree is built only when the slot is past the end or
    // empty.
    if (index < getChildCount() && getChildAt(index) != null) {
      node = getChildAt(index);
    } else {
      if (TaoLog.getLogStatus()) TaoLog.d("WVCTableViewNode", "getTableViewTemplate:" + index);
      node = templates.getRowNodeByIndex(getRowTemplateType(index));
      // Data is bound before insertion, so the child appears already filled for row index.
      node.bindData(index);
      addChildAt(node, index);
    }
    return node;
  }

  public int getRowTemplateType(int index) {
    int rowTemplateType = 0;
    // Example: a row {"_rowTemplateIndex":"2"} gives 2; "abc" is logged and gives 0, as does a
    // missing row.
    HashMap<String, String> data = rootNode.getWvcData().getRowByIndex(index);

    if (data == null) {
      TaoLog.e("WVCCommonNode", "bindData error data==null");
    } else {
      String rowTemplateIndex = data.get(ROW_TEMPLATE_INDEX);
      if (!TextUtils.isEmpty(rowTemplateIndex)) {
        try {
          rowTemplateType = Integer.parseInt(rowTemplateIndex);
        } catch (Exception e) {
          TaoLog.e(TAG, e.getMessage());
        }
      }
    }
    return rowTemplateType;
  }
}
