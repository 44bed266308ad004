/*
 * On a SimpleEvent, requests opening-ceremony data over MTOP and forwards a non-null result as a
 * ProcessOpeningDataEvent. A request starts only when HomeSwitchCenter reports the current time is
 * in the overlay window, checked with a GMT+8 formatter, and no earlier client is still
 * requesting. The cached location, if there is one, and the tag set stored in preferences both go
 * into the request. The tag set read at request time is kept in a field and attached to the result
 * in onSuccess, pairing the result with the tags that were sent.
 */
package com.taobao.homepage.event;

import com.taobao.android.home.component.utils.HomeSwitchCenter;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.SimpleEvent;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.homepage.request.OpeningCeremonyClient;
import com.taobao.homepage.request.OpeningCeremonyParams;
import com.taobao.homepage.request.OpeningCeremonyResult;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.location.client.TBLocationClient;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.tao.homepage.preference.AppPreference;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import mtopsdk.mtop.domain.MtopResponse;

public class FetchOpeningCeremonySubscriber implements MtopRequestListener<OpeningCeremonyResult>, EventSubscriber<SimpleEvent> {
    static final String SHARED_PREFERENCE_KEY_TAG_SET = "home_page_sp_key_tag_set";//获取开屏的标签

    protected HomePageManager homePageManager;
    /**
     * Created lazily on the first event and reused afterwards; its GMT+8 zone governs the
     * overlay-time check.
     */
    private SimpleDateFormat YYYY_MM_DD_HH_MM_SS = null;
    private OpeningCeremonyClient client;
    private String tagSet;

    public FetchOpeningCeremonySubscriber(HomePageManager homePageManager){
        this.homePageManager = homePageManager;
    }

    @Override
    public EventResult handleEvent(SimpleEvent event) {
        if (null == YYYY_MM_DD_HH_MM_SS) {
            YYYY_MM_DD_HH_MM_SS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            YYYY_MM_DD_HH_MM_SS.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        }
        if (!HomeSwitchCenter.isOverlayTime(YYYY_MM_DD_HH_MM_SS)) {
            return EventResult.FAILURE;
        }
        // Drops the event while the latest request is still in flight.
        if (client != null && client.isRequesting()) {
            return EventResult.FAILURE;
        }
        OpeningCeremonyParams.Builder paramBuilder = new OpeningCeremonyParams.Builder();
        TBLocationDTO locationDTO = TBLocationClient.getCacheLocation();
        if (locationDTO != null) {
            String cityCode = locationDTO.getCityCode();
            // A missing city code is sent as "0"; the other cached location fields pass through
            // unchanged.
            if (cityCode == null) {
                cityCode = "0";
            }
            paramBuilder.withCityCode(cityCode)
                    .withCityName(locationDTO.getCityName())
                    .withLatitude(locationDTO.getLatitude())
                    .withLongitude(locationDTO.getLongitude());
        }
        // 传入tagSet
        tagSet = AppPreference.getString(SHARED_PREFERENCE_KEY_TAG_SET, "");
        paramBuilder.withTagSet(tagSet);
        // Each request gets a new client, and this field replaces the old one so the in-flight
        // check above tracks the latest request.
        client = new OpeningCeremonyClient();
        client.execute(paramBuilder.build(), this, null);
        return EventResult.SUCCESS;
    }

    @Override
    public ThreadMode getThreadMode() {
        return ThreadMode.MainThread;
    }

    @Override
    public void onSuccess(OpeningCeremonyResult openingCeremonyResult) {
        if (openingCeremonyResult != null) {
            // A null result posts nothing.
            HomePageEventCenter.getInstance().postEvent(new ProcessOpeningDataEvent(openingCeremonyResult, tagSet));
        }
    }

    @Override
    public void onFailure(MtopResponse mtopResponse) {

    }

    @Override
    public void onSystemFailure(MtopResponse mtopResponse) {

    }
}
