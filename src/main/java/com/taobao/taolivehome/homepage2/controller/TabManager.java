/*
 * Holds the top and bottom tab lists and a follow count as a lazily created singleton. loadTabs()
 * fills the lists from the cached response, or from a bundled asset when the cache is empty, on
 * ThreadHelper's scheduler. refresh() requests the device location, and its callback sends that
 * location as JSON in a network request. The response replaces each changed list or count, posts
 * an EventCenter event for each change and overwrites the cache. The getters return the live
 * fields, so their values depend on which of these paths ran last.
 */
package com.taobao.taolivehome.homepage2.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.location.client.TBLocationClient;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.location.common.TBLocationOption;
import com.taobao.tao.Globals;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolive.uikit.mtop.TabMtopRequest;
import com.taobao.taolivehome.homepage2.business.TabMenuRequest;

import io.reactivex.Observable;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

import tb.AppLogger;
import tb.EventCenter;
import tb.LocalStore;
import tb.ObjectUtils;
import tb.StringBooleanParser;
import tb.ThreadHelper;

public class TabManager {

    private static final String TAG = TabManager.class.getSimpleName();
    private static TabManager instance;
    private List<TabUp> topTabs;
    /**
     * Starts at 0 and is set back to 0 by applyTabs; only the network response sets any other
     * value.
     */
    private int followNumber = 0;
    private List<TabBottom> bottomTabs;

    /**
     * Kept across refreshes and only ever written, so a failed location leaves the last good
     * values in place, or an empty object sent as {} before the first fix; getLocationParams()
     * hands out this same mutable object.
     */
    private JSONObject locationParams = new JSONObject();

    public static TabManager getInstance() {
        if (instance == null) {
            instance = new TabManager();
        }
        return instance;
    }

    /**
     * Clears the static reference so the next getInstance() builds a manager with empty state;
     * objects still holding this instance keep using it.
     */
    public void reset() {
        instance = null;
    }

    public void refresh() {
        requestLocation();
    }

    public List<TabUp> getTopTabs(){
        return topTabs;
    }

    public int getFollowNumber() {
        return followNumber;
    }

    public List<TabBottom> getBottomTabs() {
        return bottomTabs;
    }

    public JSONObject getLocationParams() {
        return locationParams;
    }

    public Observable<JSONTab> loadTabs() {
        // Emits the tabs parsed from local data after they are stored in the fields; the work runs
        // on ThreadHelper.scheduler(), and callers choose where they observe.
        return  Observable.fromCallable(() -> readLocalTabs()).map(jsonTab -> applyTabs(jsonTab)).subscribeOn(ThreadHelper.scheduler());
    }

    private JSONTab readLocalTabs() throws Exception {
        try {
            String result = (String)LocalStore.read("live_home_tabs");
            // An empty cached string falls back to the bundled asset, so the asset supplies the
            // tabs until a network response has been cached.
            if (StringBooleanParser.isEmpty(result)) {
                Context ctx = Globals.getApplication();
                result = LocalStore.readAsset(ctx, "live/bottoming_tab_list.json");
            }

            JSONData response = parseTabData(result);
            if (response != null) {
                return response.data;
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "getTabs exp.", e);
            return new JSONTab();
        }
        return null;
    }

    private JSONTab applyTabs(JSONTab tabData) throws Exception {
        // followNumber is zeroed rather than taken from tabData, so the count changes only once a
        // network response arrives with a value other than 0 and posts the follow-number event.
        if (tabData != null) {
            topTabs = tabData.topTab;
            bottomTabs = tabData.bottomTab;
            followNumber = 0;
        }
        return tabData;
    }

    private void fetchTabsFromNetwork(String jsonStr) {
        TabMtopRequest request = new TabMtopRequest(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int code, MtopResponse response, Object handler) {
                AppLogger.d(TAG, "getFromNetwork onSystemError. MTOP: "
                        + (response != null ? response.toString() : "null"));
            }

            @Override
            public void onSuccess(int code, MtopResponse response, BaseOutDo baseOutDo, Object handler) {
                // The body is decoded with the platform default charset and parsed into the same
                // JSONData shape that readLocalTabs reads, so the raw text can be cached as is.
                if(response != null && response.getBytedata() != null) {
                    String result = new String(response.getBytedata());
                    if (!StringBooleanParser.isEmpty(result)) {
                        try {
                            JSONData tabData = parseTabData(result);
                            if(tabData != null && tabData.data != null) {

                                // Each part is compared against its current field before being
                                // assigned, so listeners hear only about parts that changed; for
                                // example, a response with new bottom icons but the same top tabs
                                // posts only the bottom update event.
                                if(hasTopTabChanged(tabData.data.topTab)) {
                                    topTabs = tabData.data.topTab;
                                    EventCenter.getInstance().postEvent("com.taobao.taolive.up.tab.update");
                                }
                                // The count is sent as a string parameter, so 12 becomes "12".
                                if(followNumber != tabData.data.followNumber) {
                                    followNumber = tabData.data.followNumber;
                                    String text = String.valueOf(followNumber);
                                    EventCenter.getInstance().postEventWithParam("com.taobao.taolive.follow.number.changed", text);
                                }
                                if(hasBottomTabChanged(tabData.data.bottomTab)) {
                                    bottomTabs = tabData.data.bottomTab;
                                    EventCenter.getInstance().postEvent("com.taobao.taolive.bottom.tab.update");
                                }
                                // Saved whenever the response parsed with non-null data, even if
                                // nothing changed, so the cache holds the latest such response.
                                LocalStore.save("live_home_tabs", result);
                            }
                        } catch (Exception e) {
                            AppLogger.error(TAG, "getFromNetwork onSuccess exp.", e);
                        }
                    }

                }
            }

            @Override
            public void onError(int code, MtopResponse response, Object handler) {
                AppLogger.d(TAG, "getFromNetwork onError. MTOP: "
                        + (response != null ? response.toString() : "null"));
            }
        });

        TabMenuRequest mtopRequest = new TabMenuRequest();
        // The location JSON built in requestLocation goes out as lbsJson.
        mtopRequest.lbsJson = jsonStr;

        request.startRequest(10, mtopRequest, null);
    }

    private JSONData parseTabData(String jsonData) {
        return JSON.parseObject(jsonData, JSONData.class);
    }

    private boolean hasTopTabChanged(List<TabUp> newTabs) {
        boolean result = false;
        // Both-null and new-null cases give false, so a response missing topTab keeps the current
        // list; a size difference counts as a change at once, otherwise elements are compared in
        // order with TabUp.equals, so [A,B] against [A,C] stops at index 1 with true.
        if (topTabs == null && newTabs != null) {
            result = true;
        } else {
            if (topTabs != null && newTabs != null) {
                if(newTabs.size() != topTabs.size()) {
                    return true;
                }
                for (int i = 0; i < newTabs.size(); i++) {
                    if (!ObjectUtils.equals(newTabs.get(i), topTabs.get(i))) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    private boolean hasBottomTabChanged(List<TabBottom> newTabs) {
        boolean result = false;
        // Follows the same rules as hasTopTabChanged, but TabBottom.equals compares every display
        // field, so a change to a single icon or colour string counts as a change.
        if (bottomTabs == null && newTabs != null) {
            result = true;
        } else {
            if (bottomTabs != null && newTabs != null) {
                if(newTabs.size() != bottomTabs.size()) {
                    return true;
                }
                for (int i = 0; i < newTabs.size(); i++) {
                    if (!ObjectUtils.equals(newTabs.get(i), bottomTabs.get(i))) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    private void requestLocation() {
        TBLocationClient client = TBLocationClient.newInstance(Globals.getApplication());
        TBLocationOption option = new TBLocationOption();
        // Address detail is requested because the country, province, city and area names and codes
        // are copied into locationParams.
        option.setDataModel(TBLocationOption.DataModel.NEED_ADDRESS);
        option.setAccuracy(TBLocationOption.Accuracy.HEKTOMETER);
        option.setTimeout(TBLocationOption.Timeout.HALF_SECOND);

        client.onLocationChanged(option, new com.taobao.location.client.TBLocationCallback() {
            @Override
            public void onLocationChanged(TBLocationDTO tbLocationDTO) {

                if (tbLocationDTO != null) {
                    locationParams.put("countryCode", tbLocationDTO.countryCode);
                    locationParams.put("countryName", tbLocationDTO.countryName);
                    locationParams.put("provinceCode", tbLocationDTO.provinceCode);
                    locationParams.put("provinceName", tbLocationDTO.provinceName);
                    locationParams.put("cityCode", tbLocationDTO.cityCode);
                    locationParams.put("cityName", tbLocationDTO.cityName);
                    locationParams.put("areaCode", tbLocationDTO.areaCode);
                    locationParams.put("areaName", tbLocationDTO.areaName);
                    locationParams.put("longitude", tbLocationDTO.longitude);
                    locationParams.put("latitude", tbLocationDTO.latitude);
                }

                //定位失败，为空时也会请求TAB接口
                fetchTabsFromNetwork(locationParams.toJSONString());
            }
        }, null);
    }

    /**
     * Matches a JSON body of the form {"data": {...}} and is used for both the cached text and the
     * network response.
     */
    public static class JSONData implements IMTOPDataObject {
        public JSONTab data;
    }

    public static class JSONTab implements IMTOPDataObject {
        public List<TabUp> topTab;
        /**
         * Parsed from both sources, but only the network path copies it; applyTabs ignores it.
         */
        public int followNumber;
        public List<TabBottom> bottomTab;
    }

    public static class TabUp implements IMTOPDataObject {

        public String channelType;
        public int channelId;
        public String name;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            TabUp tabUp = (TabUp) o;
            return channelId == tabUp.channelId
                    && ObjectUtils.equals(channelType, tabUp.channelType)
                    && ObjectUtils.equals(name, tabUp.name);
        }
    }

    public static class TabBottom implements IMTOPDataObject {
        public String channelType;
        public int channelId;
        public String name;
        public String normalIcon;
        public String pressedIcon;
        public String normalColor;
        public String pressedColor;
        public boolean hideTextOnPressed;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            TabBottom tabBottom = (TabBottom) o;
            return hideTextOnPressed == tabBottom.hideTextOnPressed
                    && ObjectUtils.equals(channelType, tabBottom.channelType)
                    && channelId == tabBottom.channelId
                    && ObjectUtils.equals(name, tabBottom.name)
                    && ObjectUtils.equals(normalIcon, tabBottom.normalIcon)
                    && ObjectUtils.equals(pressedIcon, tabBottom.pressedIcon)
                    && ObjectUtils.equals(normalColor, tabBottom.normalColor)
                    && ObjectUtils.equals(pressedColor, tabBottom.pressedColor);
        }
    }
}
