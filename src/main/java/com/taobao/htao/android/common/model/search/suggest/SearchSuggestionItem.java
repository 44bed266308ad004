package com.taobao.htao.android.common.model.search.suggest;

/**
 * 表示一个suggest item 的抽象
 */
public interface SearchSuggestionItem {
	//获取item的关键词
	String getKeyword();
}
