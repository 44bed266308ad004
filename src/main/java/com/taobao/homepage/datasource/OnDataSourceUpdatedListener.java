package com.taobao.homepage.datasource;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Told by a container's data sources when their sections change, and from where they came.
 */
public interface OnDataSourceUpdatedListener {

    /** Where a container's new data came from. */
    enum DataSourceType {
        /** the sections kept on disk from the last answer */
        DS_TYPE_CACHED_CONTENT,
        /** a full answer of the content request */
        DS_TYPE_REMOTE_CONTENT,
        /** a refresh of part of the content */
        DS_TYPE_REFRESH_CONTENT,
        /** a page of the recommendation feed */
        DS_TYPE_RECOMMEND_CONTENT,
        /** the content of a container that the page switched to */
        DS_TYPE_NEW_CONTAINER_CONTENT;

        /** Whether the data are the page's content (not a page of its feed). */
        public boolean isPresentedAsContent() {
            return this != DS_TYPE_RECOMMEND_CONTENT;
        }

        /** Whether the data refresh part of the content already shown. */
        public boolean isRefresh() {
            return this == DS_TYPE_REFRESH_CONTENT;
        }
    }

    void onNewDataUpdated(String containerId, List<JSONObject> data, DataSourceType dataSourceType);

    void onDataUpdatedByPos(String containerId, int pos);

    void onDataNotUpdated(String containerId, MtopResponse response, DataSourceType dataSourceType);
}
