/*
 * Keeps each container's home feed as two lists, the upper content sections and the under
 * recommendation placeholders, and turns data source callbacks into events on the home page event
 * center. Content callbacks seed or replace the upper list, and recommend callbacks replace the
 * under list. getHomeDataSet joins upper then under, and getR4UStartPosition gives the index where
 * the under part begins. Recommend sources are created lazily per container with this repository
 * as their listener, so their results come back through the three callback methods. Light-app
 * containers keep no recommendation rows.
 */
package com.taobao.homepage.datasource;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.homepage.adapter.FactoryAdapter;
import com.taobao.homepage.event.DataSourceRefreshedEvent;
import com.taobao.homepage.event.DataSourceUpdatedEvent;
import com.taobao.homepage.event.HomePageEventCenter;
import com.taobao.homepage.profile.TimingWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public final class HomePageDataRepository implements OnDataSourceUpdatedListener {

    /**
     * Handed to FactoryAdapter on every getContentDataSource call; this class never reads or
     * writes it directly.
     */
    private Map<String, IContentDataSource> contentDataSourceMap = new HashMap<>();
    /**
     * One recommend source per container id, filled lazily by getR4UDataSource and never removed
     * here.
     */
    private Map<String, IR4UDataSource> r4UDataSourceMap = new HashMap<>();
    /**
     * Content sections per container; getR4UStartPosition uses its size as the offset of the
     * recommendation part.
     */
    public Map<String, List<JSONObject>> upperDataMap = new HashMap<>();
    /**
     * Recommendation placeholder rows per container, always replaced whole rather than appended
     * to.
     */
    public Map<String, List<JSONObject>> underDataMap = new HashMap<>();

    @Override
    public void onNewDataUpdated(String containerId, List<JSONObject> data, DataSourceType dataSourceType) {
        // A null or empty result returns before any event is built, so listeners hear nothing,
        // unlike onDataNotUpdated, which posts a failure event.
        if (data == null || data.isEmpty()) {
            return;
        }
        EventCenter eventCenter = HomePageEventCenter.getInstance();
        DataSourceRefreshedEvent dataSourceRefreshedEvent = new DataSourceRefreshedEvent(dataSourceType, containerId);
        switch (dataSourceType) {
            case DS_TYPE_CACHED_CONTENT:
            case DS_TYPE_REMOTE_CONTENT:
            case DS_TYPE_NEW_CONTAINER_CONTENT:
            case DS_TYPE_REFRESH_CONTENT:
                // Only for the container currently shown that is a light app: stale recommendation
                // rows are dropped before the new content is stored.
                if (TextUtils.equals(containerId, HomePageUtils.getContainerId()) && isLightApp(containerId)) {
                    underDataMap.remove(containerId);
                }
                // The event carries the content source's ext, read before the upper list is
                // updated.
                dataSourceRefreshedEvent.baseExt = getContentDataSource(containerId).getExt();
                updateUpperData(data, dataSourceType, containerId);
                break;
            case DS_TYPE_RECOMMEND_CONTENT:
                // A light-app container stores no recommend result, but the event below is still
                // posted, with from left unset.
                if (!isLightApp(containerId)) {
                    // from is the whole list length before the under list is replaced; e.g. 5
                    // upper plus 10 under gives 15.
                    dataSourceRefreshedEvent.from = getHomeDataSet(containerId).size();
                    updateUnderData(data, dataSourceType, containerId);
                }
                break;
            default:
                break;
        }
        // Posted for every type whenever data is non-empty, including the default branch.
        eventCenter.postEvent(dataSourceRefreshedEvent);
    }

    @Override
    public void onDataUpdatedByPos(String containerId, int pos) {
        if (pos >= 0) {
            // pos counts within the recommend list; the start offset maps it into the combined
            // list. With 6 upper items, pos 2 becomes 8, or 7 for a light app. A negative pos
            // posts nothing.
            final int factPos = pos + getR4UStartPosition(containerId);
            EventCenter eventCenter = HomePageEventCenter.getInstance();
            DataSourceUpdatedEvent dataSourceUpdatedEvent = new DataSourceUpdatedEvent(factPos, containerId);
            eventCenter.postEvent(dataSourceUpdatedEvent);
        }
    }

    @Override
    public void onDataNotUpdated(String containerId, MtopResponse response, DataSourceType dataSourceType) {
        EventCenter eventCenter = HomePageEventCenter.getInstance();
        switch (dataSourceType) {
            case DS_TYPE_CACHED_CONTENT:
            case DS_TYPE_REMOTE_CONTENT:
            case DS_TYPE_REFRESH_CONTENT:
                if (TextUtils.equals(containerId, HomePageUtils.getContainerId()) && isLightApp(containerId)) {
                    underDataMap.remove(containerId);
                }
                DataSourceRefreshedEvent event = new DataSourceRefreshedEvent(dataSourceType, false, containerId);
                eventCenter.postEvent(event);
                break;
            case DS_TYPE_RECOMMEND_CONTENT:
                if (!isLightApp(containerId)) {
                    DataSourceRefreshedEvent dataSourceRefreshedEvent = new DataSourceRefreshedEvent(dataSourceType, false, containerId);
                    eventCenter.postEvent(dataSourceRefreshedEvent);
                }
                break;
            default:
                break;
        }
    }

    public void updateUpperData(List<JSONObject> data, DataSourceType dataSourceType, String containerId) {
        TimingWatcher timingWatcher = new TimingWatcher("updateUpperData");
        // A new container's content replaces the upper list and marks its recommend source
        // abandoned, cached content only seeds an empty slot, and every other type replaces.
        if (dataSourceType == DataSourceType.DS_TYPE_NEW_CONTAINER_CONTENT) {
            updateNewContainerData(data, containerId);
        } else if (dataSourceType == DataSourceType.DS_TYPE_CACHED_CONTENT) {
            updateContentDataForLocal(data, containerId);
        } else {
            updateContentDataForRemote(data, containerId);
        }
    }

    private void updateContentDataForLocal(List<JSONObject> data, String containerId) {
        // Cached data never overwrites a list already present, so a cache load arriving after
        // remote data leaves the remote data in place.
        if (upperDataMap.get(containerId) == null) {
            upperDataMap.put(containerId, data);
        }
    }

    private void updateContentDataForRemote(List<JSONObject> data, String containerId) {
        upperDataMap.put(containerId, data);
    }

    private void updateNewContainerData(List<JSONObject> data, String containerId) {
        updateContentDataForRemote(data, containerId);
        // Creates the recommend source if needed; once abandoned, its next request starts fresh
        // instead of fetching a next page.
        getR4UDataSource(containerId).abandonCurrentData();
    }

    /**
     * dataSourceType is not used; the whole under list is replaced.
     */
    public void updateUnderData(List<JSONObject> data, DataSourceType dataSourceType, String containerId) {
        updateR4UData(data, containerId);
    }

    private void updateR4UData(List<JSONObject> data, String containerId) {
        underDataMap.put(containerId, data);
    }

    @NonNull
    public IContentDataSource getContentDataSource(String containerId) {
        return FactoryAdapter.getContentDataSource(this, containerId, contentDataSourceMap);
    }

    @NonNull
    public IR4UDataSource getR4UDataSource(String containerId) {
        IR4UDataSource r4UDataSourceInner = r4UDataSourceMap.get(containerId);

        if (r4UDataSourceInner == null) {
            r4UDataSourceInner = new RecommendDataSource(this, containerId);
            r4UDataSourceMap.put(containerId, r4UDataSourceInner);
        }
        return r4UDataSourceInner;
    }

    @NonNull
    public List<JSONObject> getHomeDataSet(String containerId) {
        // Returns a new list each call, so adding to or removing from it leaves the maps
        // untouched; the JSONObject elements themselves are shared.
        List<JSONObject> upperData = upperDataMap.get(containerId);

        if (upperData == null) {
            upperData = new ArrayList<>();
        }

        List<JSONObject> underData = underDataMap.get(containerId);
        if (underData == null) {
            underData = new ArrayList<>();
        }

        List<JSONObject> dataSet = new ArrayList<>();
        dataSet.addAll(upperData);
        dataSet.addAll(underData);

        return dataSet;
    }

    public int getR4UStartPosition(String containerId) {
        List<JSONObject> upperData = upperDataMap.get(containerId);
        // null upper data gives 0; otherwise the upper size, minus one for a light app. E.g. 4
        // upper items give 3 for a light app and 4 otherwise.
        return upperData == null ? 0 : isLightApp(containerId) ? upperData.size() - 1 : upperData.size();
    }

    public boolean hasR4UData(String containerId) {
        // A light app always reports true, even with no under data stored.
        return isLightApp(containerId) || underDataMap.get(containerId) != null;
    }

    public boolean isLightApp(String containerId) {
        // Each call goes through getContentDataSource, so every light-app check reaches
        // FactoryAdapter.
        return getContentDataSource(containerId).isLightAppVersion();
    }

    public void switchDataWithContainerId(String containerId) {
        IContentDataSource contentDataSource = getContentDataSource(containerId);
        contentDataSource.applyContainerData();
    }
}
