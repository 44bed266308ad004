/*
 * Fetches the home page's server-side settings and republishes the reply as a
 * ProcessSettingConfigEvent. handleEvent asks for a fixed list of config keys and adds the
 * session, nick, user id, device id and container id. When a cached location exists it also adds
 * the coordinates and position, then starts a SettingConfigClient with itself as the listener. The
 * client field is shared between calls, so a new event is refused while the previous request is
 * still running. onSuccess posts a non-null result back onto HomePageEventCenter for whichever
 * subscriber handles that event.
 */
package com.taobao.homepage.event;

import com.alibaba.fastjson.JSON;
import com.taobao.android.home.component.utils.HLog;
import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.SimpleEvent;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.homepage.request.RequestParamsUtils;
import com.taobao.homepage.request.SettingConfigClient;
import com.taobao.homepage.request.SettingConfigParams;
import com.taobao.homepage.request.SettingConfigResult;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.location.client.TBLocationClient;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.login4android.api.Login;
import com.taobao.tao.homepage.HomeLauncher;
import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 获取系统配置的事件
 */
public class FetchSettingConfigSubscriber implements MtopRequestListener<SettingConfigResult>, EventSubscriber<SimpleEvent> {
    protected HomePageManager homePageManager;
    /**
     * Setting keys requested from the server; every one of them is added to the key list in
     * handleEvent, though K_DISTRICT_SWITCH is visible only inside this package.
     */
    public static final String K_SEARCH_TEXT = "search_text";
    public static final String K_SEARCH_STYLE = "search_style";
    public static final String K_PULL_DOWN = "home_pull_down";
    public static final String K_SCAN_SCAN = "scan_scan";
    public static final String K_SCAN_REMINDER = "scan_remind";
    public static final String K_CATCH_CAT = "catch_cat";
    public static final String K_MULTI_TABS = "multi_tabs";
    static final String K_DISTRICT_SWITCH = "district_switch";

    public FetchSettingConfigSubscriber(HomePageManager homePageManager) {
        this.homePageManager = homePageManager;
    }

    /**
     * The last client started; it is null until the first event and is afterwards read only to
     * check whether it is still requesting.
     */
    private SettingConfigClient client;

    @Override
    public EventResult handleEvent(SimpleEvent event) {
        // Overlapping fetches are rejected: while the previous client is still requesting, no
        // second request is started and the event reports failure.
        if (client != null && client.isRequesting()) {
            return EventResult.FAILURE;
        }

        List<String> keys = new ArrayList<String>();
        keys.add(K_SCAN_REMINDER);
        keys.add(K_SEARCH_TEXT);
        keys.add(K_SEARCH_STYLE);
        keys.add(K_PULL_DOWN);
        keys.add(K_SCAN_SCAN);
        keys.add(K_CATCH_CAT);
        keys.add(K_DISTRICT_SWITCH);
        keys.add(K_MULTI_TABS);

        SettingConfigParams.Builder builder = new SettingConfigParams.Builder();
        // The keys go out as one JSON array string in the order added above, e.g.
        // ["scan_remind","search_text","search_style",...,"multi_tabs"].
        builder.withKeys(JSON.toJSONString(keys)).withSid(Login.getSid())
                .withNick(Login.getOldNick()).withUserId(Login.getOldUserId())
                .withUtdid(UTDevice.getUtdid(HomeLauncher.getApplication())).withContainerId(HomePageUtils.getContainerId()) ;

        TBLocationDTO cacheLocationDTO = TBLocationClient.getCacheLocation();
        // Without a cached location the request carries no latitude, longitude or position; no
        // fresh location lookup is made.
        if (cacheLocationDTO != null) {
            builder.withLatitude(cacheLocationDTO.getLatitude()).withLongitude(cacheLocationDTO.getLongitude());
            builder.withPosition(RequestParamsUtils.getPosition(cacheLocationDTO));
        }

        HLog.d("FetchSettingConfigSubscriber", "SendRequest handleEvent: getConfig");
        client = new SettingConfigClient();
        client.execute(builder.build(), this, null);
        return EventResult.SUCCESS;
    }

    @Override
    public ThreadMode getThreadMode() {
        return ThreadMode.AsyncThread;
    }

    @Override
    public void onSuccess(SettingConfigResult settingConfigResult) {
        HLog.d("FetchSettingConfigSubscriber", "SendRequest onSuccess getConfig");
       // A null result is dropped and nothing is posted.
       if(settingConfigResult!=null) {
           HomePageEventCenter.getInstance().postEvent(new ProcessSettingConfigEvent(settingConfigResult));
       }
    }

    @Override
    public void onFailure(MtopResponse response) {

    }

    @Override
    public void onSystemFailure(MtopResponse response) {

    }
}
