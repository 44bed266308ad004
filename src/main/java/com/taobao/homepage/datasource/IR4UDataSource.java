/*
 * Contract for a per-container recommendation source; RecommendDataSource implements it, and the
 * repository abandons its data when new-container content arrives.
 */
package com.taobao.homepage.datasource;

import com.taobao.tao.recommend2.RecommendManager;

public interface IR4UDataSource {
    void requestData(boolean checkTimeout, String lastResultVersion, RecommendManager.RequestSources fromLocation);
    boolean isLastPage();
    boolean isForceRequestFailed();

    Object getR4UDataRepository();

    void abandonCurrentData();

    void requestNextPageData(String lastHomepageVersion, RecommendManager.RequestSources fromLocation);
}
