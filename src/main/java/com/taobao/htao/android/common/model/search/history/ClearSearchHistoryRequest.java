/*
 * Subclass that adds no fields; only its type tells it apart from other history requests.
 */
package com.taobao.htao.android.common.model.search.history;

public class ClearSearchHistoryRequest extends SearchHistoryRequest {
    //清空搜索词，删除历史记录
}
