/*
 * Holds table content: a list of rows, each a map of string fields, plus header and footer maps.
 * parse accumulates: rows are appended, header and footer keys are merged, and the cached row
 * count is refreshed at the end. combineData appends another instance's row maps without copying
 * them and leaves the cached count alone, so callers must use refreshRowsSize. clear empties the
 * collections but keeps the cached count.
 */
package android.taobao.windvane.wvc.parse.wvcprops;

import android.taobao.windvane.wvc.parse.IWVCNodeDataParser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WVCData implements IWVCNodeDataParser {
  public ArrayList<HashMap<String, String>> rows = new ArrayList<>();
  private Map<String, String> header = new HashMap<>();
  private Map<String, String> footer = new HashMap<>();
  /**
   * Cached copy of rows.size(), updated only by refreshRowsSize, which parse calls on success.
   */
  int rowsSize = 0;

  public HashMap<String, String> getRowByIndex(int index) {
    // Indexes at or beyond the row count give null instead of an exception.
    if (index < rows.size()) {
      return rows.get(index);
    } else {
      return null;
    }
  }

  public int getRowsSize() {
    return this.rowsSize;
  }

  public void refreshRowsSize() {
    this.rowsSize = rows.size();
  }

  public void combineData(WVCData appendData) {
    // The same map objects are added, so clearing the source list afterwards keeps these rows.
    for (int i = 0; i < appendData.rows.size(); i++) {
      rows.add(appendData.rows.get(i));
    }
  }

  @Override
  public boolean parse(JSONObject jsonObject) {
    try {
      JSONObject headerObject = jsonObject.getJSONObject("header");
      if (headerObject != null) {
        for (String key : headerObject.keySet()) {
          String value = headerObject.getString(key);
          header.put(key, value);
        }
      }
      JSONObject footerObject = jsonObject.getJSONObject("footer");
      if (footerObject != null) {
        for (String key : footerObject.keySet()) {
          String value = footerObject.getString(key);
          footer.put(key, value);
        }
      }
      JSONArray jsonArray = jsonObject.getJSONArray("rows");
      for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
        JSONObject object = jsonArray.getJSONObject(i);
        // Non-object elements give null and are skipped, so row positions follow the object
        // elements only.
        if (object != null) {
          HashMap<String, String> map = new HashMap<>();
          for (String key : object.keySet()) {
            String value = object.getString(key);
            map.put(key, value);
          }
          rows.add(map);
        }
      }
      refreshRowsSize();
      return true;
    } catch (Exception e) {
    }
    // On failure, rows added so far stay but the cached count is not refreshed.
    return false;
  }

  /**
   * 回收
   */
  public void clear() {
    if (null != rows) {
      rows.clear();
    }
    if (null != header) {
      header.clear();
    }
    if (null != footer) {
      footer.clear();
    }
  }

  /**
   * 数据更新，donothing
   * @param jsonValue
   * @return
   */
  @Override
  public boolean update(JSONObject jsonValue) {
    return false;
  }
}
