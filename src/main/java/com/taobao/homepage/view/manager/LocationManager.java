package com.taobao.homepage.view.manager;

import android.text.TextUtils;

import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.location.client.TBLocationClient;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.tao.homepage.MainActivity3;

/**
 * The place the home page's data were asked for: when the page comes back and the device's
 * known place is in another city, the page's content is asked for again with it.
 */
public class LocationManager {

    private final MainActivity3 activity;
    private TBLocationDTO baseLocation;

    public LocationManager(MainActivity3 activity) {
        this.activity = activity;
    }

    /** The place the page's shown data were asked for. */
    public void setBaseLocation(TBLocationDTO locationDTO) {
        this.baseLocation = locationDTO;
    }

    public void updateLocationGetRefreshData() {
        TBLocationDTO current = TBLocationClient.getCacheLocation();
        if (current == null || baseLocation == null
                || TextUtils.equals(current.getCityCode(), baseLocation.getCityCode())) {
            return;
        }
        baseLocation = current;
        HomePageManager.getDataRepository().getContentDataSource(HomePageUtils.getContainerId())
                .refreshData(current, "locationChanged");
    }
}
