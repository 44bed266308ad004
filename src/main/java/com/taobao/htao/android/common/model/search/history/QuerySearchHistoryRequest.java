package com.taobao.htao.android.common.model.search.history;

/**
 * Subclass that adds no fields; only its type tells it apart from the clear request.
 */
public class QuerySearchHistoryRequest extends SearchHistoryRequest {
    //查询搜索词，加载历史记录
}
