/*
 * Contract for the per-container content source that HomePageDataRepository gets from
 * FactoryAdapter. The repository copies getExt into refresh events, uses isLightAppVersion to
 * choose light-app handling, and calls applyContainerData when switching containers.
 */
package com.taobao.homepage.datasource;

import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.taobao.homepage.utils.RequestTypeEnum;
import com.taobao.location.common.TBLocationDTO;

import java.util.Map;

public interface IContentDataSource {

    JSONObject getExt();

    void requestData(boolean checkTimeout, RequestTypeEnum type);

    void refreshData(TBLocationDTO locationDTO, String fromLocation);

    void loadCache(boolean loadRemote);

    String getCurrentUTParam();

    Map<String, String> getCurrentePageParam();

    void clearRefreshData();

    void reloadDefaultData();

    Pair<Integer, JSONObject> getFloatViewSectionInfo();

    boolean isLightAppVersion();

    JSONObject getPassParams();

    void setRenderCacheDataSuccess(boolean b);

    void setPreviewParam(String previewParam);

    String getLastResultVersion();

    void applyContainerData();
}
