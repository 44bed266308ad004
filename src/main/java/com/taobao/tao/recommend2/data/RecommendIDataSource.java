package com.taobao.tao.recommend2.data;

/**
 * Marker for the data source abilities offered through the RecommendDataRepository.
 */
public interface RecommendIDataSource {
}
