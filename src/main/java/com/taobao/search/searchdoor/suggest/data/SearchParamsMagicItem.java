/*
 * Serializable unit that pairs a query and its display text with a map of extra string parameters;
 * the map starts empty rather than null.
 */
package com.taobao.search.searchdoor.suggest.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 单个多词的单位，包括多词文案和多词对应的参数列表
 */

public class SearchParamsMagicItem implements Serializable {

  // 点击多词跳转搜索落地页的时候，传入的query值
  public String query;

  // 多词的展示文本
  public String searchQuery;

  public Map<String, String> params = new HashMap<>();
}
