/*
 * Resolves path-like keys against nested maps and lists, and writes values into a map by such a
 * key. removePrefix strips a "$data." or "$" prefix and anything up to a last "[?]."; the rest is
 * split at "." into map keys, "[n]" list indices, "_size_" and brace-wrapped keys. The three
 * getData overloads recurse into each other, choosing by whether the current value is a Map or a
 * List, and return null as soon as a step does not match. putData and getObjectFromDataPool build
 * on getData for writes and for telling variables from constants.
 */
package com.taobao.weapp.data;

import android.text.TextUtils;

import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.utils.WeAppLogUtils;

import java.util.List;
import java.util.Map;

/**
 * 从data section中取数据, 取数据的规则如下:
 * <ol>
 * <li>KEY以"."分隔层级, 以[下标]访问列表, 例如 $data.list.[0].title </li>
 * <li>如果KEY不以$开头, 表示取常量值</li>
 * </ol>
 */
public class WeAppDataParser {

  public static final String KEY_PREFIX = "{";
  public static final String KEY_SURFIX = "}";

  public static final String[] PREFIXS = new String[] {"$data.", "$"};

  

  /**
   * Example: "$data.list.[0].title" becomes "list.[0].title"; "list" is read from the map, and the
   * rest "[0].title" goes to the List overload.
   */
  @SuppressWarnings("unchecked")
  public static Object getData(Map<String, Object> typedDataMap, String rawKey) {

    if (typedDataMap == null || typedDataMap.isEmpty() || TextUtils.isEmpty(rawKey)) {
      return null;
    }
    // A key ending in "[?]" returns the given map as is, without stripping prefixes.
    if (rawKey.endsWith("[?]")) {// 如果是[?]则直接返回, 不返回该路径上的数据
      return typedDataMap;
    }
    String realKey = removePrefix(rawKey);
    // 通过分隔符"."来做第一阶段的分解
    String splitedKey = realKey;
    Object dataItem;

    int firstAnchor = splitedKey.indexOf(".");
    int secondAnchor = splitedKey.indexOf(WeAppDataParser.KEY_SURFIX);
    // Example: "{a.b}.c" reads the key "a.b" from the map, then looks for the next "." from index
    // 4, finds it at 5 and continues with "c".
    if (splitedKey.startsWith(WeAppDataParser.KEY_PREFIX) && secondAnchor > 0) {
      // 用花括号包裹的KEY, 例如 {a.b}.c, 取花括号内的部分
      splitedKey = StringUtils.substring(splitedKey, 1, secondAnchor);
      firstAnchor = realKey.indexOf(".", secondAnchor);
    } else if (firstAnchor > 0) {
      // 通过分隔符"."来做第一阶段的分解
      splitedKey = StringUtils.substring(realKey, 0, firstAnchor);
    }

    dataItem = typedDataMap.get(splitedKey);

    // Without a further "." the value read at this level is the result.
    if (!TextUtils.isEmpty(splitedKey) && dataItem != null && firstAnchor > 0) {
      // 拆解KEY中剩余的部分
      String leftKey = StringUtils.substring(realKey, firstAnchor + 1, realKey.length());
      dataItem = getData(dataItem, leftKey);
    }
    return dataItem;
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  public static Object getData(Object dataItem, String rawKey) {
    Object resultDataItem = null;
    if (dataItem == null) {
      return resultDataItem;
    }
    // Any other type, such as a String, yields null, so a path cannot continue past a leaf value.
    if (dataItem instanceof List) {// 列表
      resultDataItem = getData((List) dataItem, rawKey);
    } else if (dataItem instanceof Map) {// #map
      resultDataItem = getData((Map<String, Object>) dataItem, rawKey);
    }

    return resultDataItem;
  }

  /**
   * 通过数组的下标获取列表中的元素<br>
   * 例如 [0].title 表示取列表第0个元素的title, _size_ 表示取列表的长度<br>
   * 
   * @param dataList 列表
   * @param rawKey 以[下标]开头的KEY
   * @return 获取到的数据
   */
  @SuppressWarnings("rawtypes")
  public static Object getData(final List dataList, final String rawKey) {

    Object resultObject = null;
    if (dataList == null || TextUtils.isEmpty(rawKey)) {
      return resultObject;
    }
    // "_size_" is only recognised as the whole remaining key, and works on an empty list too,
    // giving 0.
    if ("_size_".equals(rawKey)) {
      int listSize = dataList.size();
      resultObject = listSize;
      WeAppLogUtils.print("get from data pool ", rawKey, "=", String.valueOf(listSize));
      return resultObject;
    }

    // 通过数组下标获取数据(用中括号 [ ] 包裹下标)
    if (dataList.size() == 0 || !rawKey.startsWith("[") || rawKey.indexOf("]") <= 0)
      return resultObject;

    // 取到INDEX的值
    String indexString = StringUtils.substring(rawKey, 1, rawKey.indexOf("]"));
    // isDigitsOnly rejects "-1", so a negative index never reaches parseInt.
    if (TextUtils.isEmpty(indexString) || !TextUtils.isDigitsOnly(indexString)) {
      // INDEX 为空 或者 INDEX不是数值，则该属性非法.
      return resultObject;
    }
    int index = Integer.parseInt(indexString);

    // Example: with 3 elements, "[3]" gives 4 > 3 and returns null, while "[2]" is read.
    if (index + 1 > dataList.size() || index < 0)
      return resultObject;

    // The first "." after the index marks the rest of the path, e.g. 3 in "[0].title", leaving
    // "title".
    int nextIndex = rawKey.indexOf(".");
    try {
      resultObject = dataList.get(index);
    } catch (Exception e) {
      return resultObject;
    }

    if (nextIndex > 0) {
      StringUtils.substring(rawKey, 0, nextIndex);
    }

    // 目录内还有, 需要继续递归
    if (nextIndex > 0 && resultObject != null) {
    	// if there is an additional ".", continue retrieving from resultObject.
    	resultObject = getData(resultObject, StringUtils.substring(rawKey, nextIndex + 1, rawKey.length()));
    }

    return resultObject;
  }

  /**
   * Keys without "$" are stored verbatim at the top level, dots included, e.g. "a.b" becomes one
   * top-level key.
   */
  public static void putData(Map<String, Object> dataPool, String rawKey, Object value) {
    if (dataPool == null || TextUtils.isEmpty(rawKey))
      return;
    // 是否为直接对顶层合并
    if (!rawKey.startsWith("$")) {
      dataPool.put(rawKey, value);
      return;
    }

    // Example: "$data.a.b" splits at the last "." (index 7) into parent "$data.a" and item "b";
    // "$data.x" has no dot after its prefix and is stored at the top level as "x".
    int pre = rawKey.lastIndexOf(".");

    // "$x" and "$data.x" are stored at the top level under "x".
    if (pre < 0 || removePrefix(rawKey).indexOf(".") < 0) {
      rawKey = removePrefix(rawKey);
      dataPool.put(rawKey, specialParser(dataPool, rawKey, value));
      return;
    }

    // 需要合并的子元素
    String itemKey = StringUtils.substring(rawKey, pre + 1, rawKey.length());

    // 元素父节点类型
    String nodeKey = StringUtils.substring(rawKey, 0, pre);

    // If the parent is missing or not a Map, the value is not written anywhere.
    Object nodeObject = getData(dataPool, nodeKey);
    if (nodeObject != null && nodeObject instanceof Map) {

      @SuppressWarnings("unchecked")
      Map<String, Object> typedNodeObject = (Map<String, Object>) nodeObject;
      typedNodeObject.put(itemKey, specialParser(typedNodeObject, itemKey, value));
    }
  }

  /**
   * Returns the value unchanged; both write paths in putData go through it.
   */
  private static Object specialParser(Map<String, Object> typedDataMap, String key, Object dataItem) {

    return dataItem;
  }

  /**
   * 去掉KEY中最后一个"[?]."之前的部分以及"$data."或"$"前缀
   * 
   * @param key 数据的KEY
   * @return 去掉前缀后的KEY
   */
  private static String removePrefix(String key) {
    String result = key;
    if (result.indexOf("[?]") >= 0) {// 不取"[?]"之前的部分
      result = StringUtils.substring(result, result.lastIndexOf("[?].") + 4, -1);
    }
    for (String prefix : PREFIXS) {
      if (result.startsWith(prefix) ) {
        result = StringUtils.substring(result, prefix.length(), result.length());
        break;
      }
    }
    return result;
  }

  /**
   * 获取数据
   * 
   * @param key 数据的KEY
   * @remark 如果KEY以$开头则从数据池中获取对应KEY的数据<br>
   * @return 返回获取到的数据
   */
  public static Object getObjectFromDataPool(String key, Map<String, Object> dataPool) {

    Object result = null;

    if (TextUtils.isEmpty(key))
      return result;

    // 如果是变量, 从数据池中获取数据
    if (key.startsWith("$") && dataPool != null && !dataPool.isEmpty()) {
      try {
        result = getData(dataPool, key);
      } catch (Exception e) {// 无法从数据池中获取对应的值时忽略
      }
    } else if (!key.startsWith("$")) {// 非变量
      // A key without "$" is a constant, so the key text itself is the value.
      result = key;
    }

    return result;
  }

}
