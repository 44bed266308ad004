/*
 * Requests recommendation pages for one container through RecommendManager and reports them to its
 * listener, which is the repository, as placeholder rows. requestRemoteData picks a fresh request,
 * a timeout check or a next page, based on the abandon flag, checkTimeout, whether a record exists
 * and the request source. The parameter builder is built once with location, user and device
 * fields, then has its per-request fields set again on each call. SDK callbacks store the returned
 * record and either replace the placeholder list or report one changed position.
 */
package com.taobao.homepage.datasource;

import android.taobao.windvane.util.PhoneInfo;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.home.component.utils.HLog;
import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.gateway.track.LogTrack;
import com.taobao.homepage.profile.TimingWatcher;
import com.taobao.homepage.request.RecommendSDKParamBuilder;
import com.taobao.homepage.utils.HomePageUtility;
import com.taobao.location.client.TBLocationClient;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.login4android.api.Login;
import com.taobao.tao.homepage.HomeLauncher;
import com.taobao.tao.recommend2.RecommendBusinessListener;
import com.taobao.tao.recommend2.RecommendManager;
import com.taobao.tao.recommend2.data.RecommendDataRecord;
import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.List;

public final class RecommendDataSource implements IR4UDataSource {

    private static final String TAG = "Home.R4UDataSource";
    private static final String DEFAULT_CITY_CODE = "0";

    private RecommendSDKParamBuilder builder;
    private RecommendBusinessListener recommendBusinessListener;
    private OnDataSourceUpdatedListener onDataSourceUpdatedListener;
    private RecommendDataRecord recommendDataRecord;
    /**
     * Set by abandonCurrentData and cleared when any result arrives; while set, every request goes
     * out fresh, whatever checkTimeout or the source.
     */
    private boolean dataIsAbandoned = false;
    /**
     * Set on each requestData to the opposite of checkTimeout and not cleared by results, so
     * isForceRequestFailed stays true after a forced request until a checkTimeout request follows.
     */
    private boolean isForceRequest = false;
    private final String containerId;

    RecommendDataSource(OnDataSourceUpdatedListener onDataSourceUpdatedListener, String containerId) {
        this.onDataSourceUpdatedListener = onDataSourceUpdatedListener;
        recommendBusinessListener = new RecommendSDKListener();
        this.containerId = containerId;
    }

    @Override
    public RecommendDataRecord getR4UDataRepository() {
        return recommendDataRecord;
    }
    
    @Override
    public void requestNextPageData(String lastResultVersion, final RecommendManager.RequestSources fromLocation) {
        // Passes checkTimeout false, so this counts as a forced request and reaches
        // requestNextPage only when a record exists, data is not abandoned and the source is not a
        // manual refresh.
        requestData(false, lastResultVersion, fromLocation);
    }

    @Override
    public void requestData(boolean checkTimeout, String lastResultVersion, final RecommendManager.RequestSources fromLocation) {
        HLog.d(TAG, String.format("requestData : checkTimeout = %s",checkTimeout));

        isForceRequest = !checkTimeout;
        requestRemoteData(checkTimeout, lastResultVersion, fromLocation);
    }

    private void requestRemoteData(boolean checkTimeout, String lastHomepageVersion, final RecommendManager.RequestSources fromLocation) {
        // Built once and reused, so latitude, city, utdid and IMEI come from the first request;
        // nick and user id are set again on each call below.
        if (builder == null) {
            builder = prepareParamsBuilder();
        }

        HLog.d(TAG, "requestData " + checkTimeout);

        builder.withFromLocation(fromLocation.getParamContent())
               .withContainerId(containerId)
               // 设置 home 版本
               .withEdition(HomePageUtils.getEdition())
                .withNick(Login.getOldNick())
                .withUserId(Login.getOldUserId())
                .withLastResultVersion(lastHomepageVersion);

        // Prior items are sent only for a remind tip click; other sources set null so ids from an
        // earlier request do not stay on the reused builder.
        if (fromLocation == RecommendManager.RequestSources.R4U_REMIND_TIP_CLICK) {
            builder.withPriorItems(HomePageRuntime.INSTANCE.getRemindItemIds().getData());
        } else {
            builder.withPriorItems(null);
        }

        // Branch order matters: the abandon flag overrides checkTimeout and any existing record.
        if (dataIsAbandoned) {
            HLog.d(TAG, "request page data #1");

            RecommendManager.requestWithViewTypeRetained(
                HomePageUtility.getChannelType(containerId),
                builder.build(),
                recommendBusinessListener,
                HomeLauncher.getApplication(),
                fromLocation, null);
        } else if (checkTimeout) {
            // With no record there is nothing to check for timeout, so a fresh request is made.
            if (recommendDataRecord == null) {
                HLog.d(TAG, "request page data #2");

                RecommendManager.requestWithViewTypeRetained(
                    HomePageUtility.getChannelType(containerId),
                    builder.build(),
                    recommendBusinessListener,
                    HomeLauncher.getApplication(),
                    fromLocation, null);
            } else {
                HLog.d(TAG, "request page data #3");

                // With a record, RecommendManager is asked to request only if the record has timed
                // out.
                RecommendManager.requestIfTimeout(recommendDataRecord, builder.build(), recommendBusinessListener);
            }
        } else if (recommendDataRecord == null
                   || fromLocation == RecommendManager.RequestSources.R4U_MANUAL_REFRESH_CLICK) {
            HLog.d(TAG, "request page data #6");

            RecommendManager.requestWithViewTypeRetained(
                HomePageUtility.getChannelType(containerId),
                builder.build(),
                recommendBusinessListener,
                HomeLauncher.getApplication(),
                fromLocation, null);
        } else {
            HLog.d(TAG, "request page data #7");
            RecommendManager.requestNextPage(recommendDataRecord, recommendBusinessListener);
        }
    }

    private RecommendSDKParamBuilder prepareParamsBuilder() {
        TimingWatcher timingWatcher = new TimingWatcher("R4U.prepareParamsBuilder");

        RecommendSDKParamBuilder params = new RecommendSDKParamBuilder();

        TBLocationDTO locationDTO = TBLocationClient.getCacheLocation();

        if (locationDTO != null) {
            String cityCodeStr = locationDTO.getCityCode();
            // A null city code becomes "0"; the city name is passed through as returned.
            String cityCode = (cityCodeStr == null) ? DEFAULT_CITY_CODE : cityCodeStr;

            params.withLatitude(locationDTO.getLatitude())
                  .withLongitude(locationDTO.getLongitude())
                  .withCityCode(cityCode)
                  .withCityName(locationDTO.getCityName());
        }
        params.withNick(Login.getOldNick()).withUserId(Login.getOldUserId())
              .withUtdid(UTDevice.getUtdid(HomeLauncher.getApplication()));

        String imei = PhoneInfo.getImei(HomeLauncher.getApplication());

        params.withImei(imei);

        return params;
    }

    /**
     * Stores the record, clears the abandon flag and sends one placeholder per item, which the
     * repository stores as the whole under list. Size 3 gives three objects, each with isDummyData
     * true and a half-column recommend_view_provider template; the item content itself stays in
     * the record, reachable through getR4UDataRepository.
     */
    private void setResult(final RecommendDataRecord dataSet, OnDataSourceUpdatedListener.DataSourceType dataSourceType) {
        HLog.d(TAG, "setResult...");
        dataIsAbandoned = false;
        recommendDataRecord = dataSet;

        // one placeholder section per recommend item
        int size = dataSet.getSize();
        List<JSONObject> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            JSONObject firstSection = new JSONObject();
            JSONObject template = new JSONObject();
            template.put("provider", "recommend_view_provider");
            template.put("columnType", "half");
            firstSection.put("isDummyData", true);
            firstSection.put("template", template);

            list.add(firstSection);
        }


        onDataSourceUpdatedListener.onNewDataUpdated(containerId, list, dataSourceType);
    }

    private void setResult(final RecommendDataRecord dataSet) {
        setResult(dataSet, OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_RECOMMEND_CONTENT);
    }

    /**
     * Stores the new record and reports only the position, relative to the recommend list; the
     * repository adds the upper offset.
     */
    private void updateResultByPos(RecommendDataRecord dataSet, final int pos) {
        HLog.d(TAG, "updateResultByPos...");
        dataIsAbandoned = false;
        recommendDataRecord = dataSet;

        onDataSourceUpdatedListener.onDataUpdatedByPos(containerId, pos);
    }

    private void requestError() {
        // No response object is passed, so the repository's failure event carries only the type
        // and container.
        onDataSourceUpdatedListener.onDataNotUpdated(containerId, null, OnDataSourceUpdatedListener.DataSourceType.DS_TYPE_RECOMMEND_CONTENT);
    }

    @Override
    public boolean isLastPage() {
        // Before any result arrives this is false, so callers do not treat an empty source as
        // finished.
        return recommendDataRecord != null && !recommendDataRecord.hasMoreData();
    }

    @Override
    public void abandonCurrentData() {
        dataIsAbandoned = true;
    }
    
    @Override
	public boolean isForceRequestFailed() {
		// Also true when no record has been received yet.
		return isForceRequest || recommendDataRecord == null;
	}

    private class RecommendSDKListener implements RecommendBusinessListener {
        @Override
        public void onSuccess(RecommendDataRecord dataSet) {
            LogTrack.logi(TAG, "RecommendSDKListener.onSuccess");
            HLog.d(TAG, "RecommendSDKListener onSuccess");

            setResult(dataSet);
        }

        @Override
        public void onError() {
            LogTrack.loge(TAG, "RecommendSDKListener.requestError");
            HLog.d(TAG, "RecommendSDKListener onError");

            requestError();
        }

        @Override
        public void onDataSetChanged(int from, int to, RecommendDataRecord dataSet) {
            HLog.d(TAG, "RecommendSDKListener onDataSetChanged");

            // A range of exactly one item is reported as a position update, e.g. from 4 to 5 gives
            // updateResultByPos at 4; any other range, such as 4 to 7, rebuilds all placeholders.
            if (to - from == 1) {
                updateResultByPos(dataSet, from);
            } else {
                setResult(dataSet);
            }
        }
    }

}
