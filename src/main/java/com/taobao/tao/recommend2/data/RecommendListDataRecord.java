package com.taobao.tao.recommend2.data;

/**
 *
 * RecommendListDataRecord表明这类DataSource用于ListView模块
 *
 */
public interface RecommendListDataRecord extends RecommendDataRecord {
}
