/*
 * Gives each distinct template id a stable int view type, numbered from offset+1 in the order ids
 * are first seen; a repeated id gets back its stored type.
 */
package com.taobao.android.magic.adapter;

import java.util.HashMap;
import java.util.Map;

public class DynamicViewTypeIndex {

  private int offset = 0;
  private int idx = 0;
  private Map<String, Integer> templateTypes = new HashMap<>();

  public DynamicViewTypeIndex(int offset) {
    this.offset = offset;
  }

  public int getDynamicViewType(String templateId) {
    Integer type = templateTypes.get(templateId);
    if(type == null) {
      type = offset + (++idx);
      templateTypes.put(templateId, type);
    }
    return type;
  }
}
