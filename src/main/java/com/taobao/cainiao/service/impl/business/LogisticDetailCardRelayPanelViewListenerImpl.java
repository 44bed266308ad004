/*
 * Implements the logistics detail page's relay-panel callbacks: asking someone else to pick up a
 * package, a scan-to-open cabinet button, and a default pick-up-way config. The help-take flow is
 * asynchronous. getHelpTakeShareEntity stores the package and starts a shared-session query, and
 * only onSuccess for request tag 37 builds and launches the share through doShare, using whatever
 * package the latest call stored. Clicking a scan-open button first reports the user's location
 * for the station through reportPickUpLocation and then navigates. The inherited mContext is used
 * for the queries, strings, toasts and navigation.
 */
package com.taobao.cainiao.service.impl.business;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.milavan.logistic.business.LogisticDetailTrackBusiness;
import com.taobao.cainiao.logistic.business.SessionIdBusiness;
import com.taobao.cainiao.logistic.response.MtopMilavanLpcPackageserviceSharedsessionSingleGetResponse;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.SelfCabinet;
import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailCardRelayPanel;
import com.taobao.cainiao.logistic.ui.view.entity.ShareEntity;
import com.taobao.milavan.service.ShareService;
import com.taobao.cainiao.service.entity.LocationEntity;
import com.taobao.cainiao.util.ConfigStore;
import com.taobao.cainiao.util.ToastUtils;
import com.taobao.htao.android.R;
import com.taobao.tao.remotebusiness.IRemoteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import tb.CardRelayPanelListener;
import tb.LocationServiceImpl;
import tb.ConfigManager;
import tb.NavigationHelper;
import tb.ShareServiceImpl;
import tb.TraceLocationCallback;
import tb.UtTracker;

public class LogisticDetailCardRelayPanelViewListenerImpl extends BaseBusinessImpl implements IRemoteListener, CardRelayPanelListener {

    /**
     * Written by getHelpTakeShareEntity and read by doShare only when the session response
     * arrives, so a second call before that response replaces the package being shared.
     */
    private LogisticsPackageDO mBagData;
    /**
     * Created lazily on the first query and reused for later ones, with this object as its
     * listener.
     */
    private SessionIdBusiness mSessionIdBusiness;
    /**
     * Holds the sharedCode from the last successful session response; it may be null or empty, and
     * then the share URL carries no sessionId.
     */
    private String mSessionId;

    private final static String SCAN_OPEN_BOX_ICON = "https://cdn.example/tfs/TB14TKLfBv0gK0jSZKbXXbK2FXa-48-48.png";

    /**
     * Created lazily by reportPickUpLocation and kept for later reports.
     */
    private LogisticDetailTrackBusiness mLogisticDetailTrackBusiness;

    /**
     * Always returns null. The share entity is not handed back to the caller but is built later in
     * doShare once the session query answers. A null package starts no query and leaves the stored
     * package unchanged.
     */
    @Override
    public ShareEntity getHelpTakeShareEntity(Context context, final LogisticsPackageDO pacakge, String currentlocation) {
        if (pacakge == null) {
            return null;
        }
        mBagData = pacakge;
        querySessionId(pacakge.mailNo, pacakge.brandCodeOrResCode);
        return null;
    }

    private void doShare() {
        // 构造分享实体
        com.taobao.cainiao.logistic.ui.view.entity.ShareEntity shareEntity = new com.taobao.cainiao.logistic.ui.view.entity.ShareEntity();

        // The stationId comes from LAST_ONE_SERVICE, or is 0 when any link in the chain is null.
        // For example, a package without extPackageAttr yields stationId=0.
        String url = String.format("https://pages.example/yz/mini-app-redirect/index.html?jumpType=guoguo&stationId=%s&from=gghelpforpickup", (mBagData != null && mBagData.extPackageAttr != null && mBagData.extPackageAttr.LAST_ONE_SERVICE != null ? mBagData.extPackageAttr.LAST_ONE_SERVICE.stationId : 0L));
        if (!TextUtils.isEmpty(mSessionId)) {
            url = url + "&sessionId=" + mSessionId;
        }
        shareEntity.url = url;
        // The anonymous subclass's initializer fills the channel list in a fixed order: copy, SMS,
        // QQ, then WeChat friend.
        ArrayList<ShareService.ShareServiceType> shareServiceTypes = new ArrayList<ShareService.ShareServiceType>() {
            {
                add(ShareService.ShareServiceType.COPY);
                add(ShareService.ShareServiceType.SMS);
                add(ShareService.ShareServiceType.QQ);
                add(ShareService.ShareServiceType.WxFriend);
            }
        };
        shareEntity.services = shareServiceTypes;
        shareEntity.content = "我有1个包裹到啦，麻烦帮我取一下，复制打开查看取件码";
        shareEntity.scene = "helptake";
        shareEntity.imageUrl = "https://cdn.example/tfs/TB1XJZOClv0gK0jSZKbXXbK2FXa-580-326.png";
        // Shares through the inherited mContext, not the Context passed to getHelpTakeShareEntity.
        ShareServiceImpl.getInstance().share(mContext, shareEntity);
    }

    private void querySessionId(String mailNo, String brandCodeOrResCode) {
        if (mSessionIdBusiness == null) {
            mSessionIdBusiness = new SessionIdBusiness(mContext, this);
        }
        // The third and fourth arguments are fixed. The answer comes back to this object's
        // onSuccess or onError.
        mSessionIdBusiness.query(mailNo, brandCodeOrResCode, false, "TAOBAO");
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // Only request tag 37 is handled. A null response or null data drops the share silently,
        // with no toast.
        if (i == 37) {
            MtopMilavanLpcPackageserviceSharedsessionSingleGetResponse sessionIdResponse = (MtopMilavanLpcPackageserviceSharedsessionSingleGetResponse) baseOutDo;
            if (sessionIdResponse != null && sessionIdResponse.data != null) {
                mSessionId = sessionIdResponse.data.sharedCode;
                doShare();
            }
        }
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        // Any failure, whatever its tag, shows the cannot-share toast and starts no share.
        ToastUtils.show(mContext, mContext.getString(R.string.logistic_detail_cannot_share_package));
    }

    /**
     * Returns null when the cabinet does not support scan-open; otherwise it returns a style-1
     * button. Both branches give the same name and icon. They differ in tracking, the one-time tip
     * and the click target.
     */
    @Override
    public LogisticDetailCardRelayPanel.ActionButtonInfo getScanOpenButtonInfo(SelfCabinet packageSelfCabinet, final String stationId) {
        //为true才显示
        if (!packageSelfCabinet.supportScanOpen) {
            return null;
        }

        final LogisticDetailCardRelayPanel.ActionButtonInfo actionButtonInfo = new LogisticDetailCardRelayPanel.ActionButtonInfo();
        actionButtonInfo.style = 1;
        // The exact guiCode value selects the first-party branch; every other code, including
        // null, takes the else branch.
        if ("cabinet.milavan.com".equals(packageSelfCabinet.guiCode)) {
            UtTracker.exposure("Page_CNMailDetail", "detail_pickupcard_cabinetwaydisplay");
            actionButtonInfo.name = mContext.getString(R.string.logistic_detail_scan_open_cabinet);
            actionButtonInfo.iconUrl = SCAN_OPEN_BOX_ICON;

            // The key includes the button name, so each distinct name has its own "tip already
            // seen" flag.
            String key = "end_card_milavan_cabinet_function_tip" + actionButtonInfo.name;
            String desc = ConfigManager.getInstance().getConfig("logistic_detail", "cabinet_pick_up_fetch_config_201909", "免取件码");
            // The tip text is shown only while the flag is unset and the configured text is
            // non-empty.
            if(!ConfigStore.getInstance().getBoolean(key) && !TextUtils.isEmpty(desc)){
                actionButtonInfo.desc = desc;
            }
            actionButtonInfo.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UtTracker.click("Page_CNMailDetail", "detail_pickupcard_cabinetway");
                    reportPickUpLocation(stationId);
                    NavigationHelper.getInstance().navigate(mContext, "http://short.example/n/scancode");
                    // The button's desc is read at click time. The flag is stored only when a tip
                    // was actually shown, which hides the tip on buttons built after the first
                    // click.
                    if(!TextUtils.isEmpty(actionButtonInfo.desc)){
                        String key = "end_card_milavan_cabinet_function_tip" + actionButtonInfo.name;
                        ConfigStore.getInstance().putBoolean(key, true);
                    }
                }
            };
        }else {
            actionButtonInfo.name = mContext.getString(R.string.logistic_detail_scan_open_cabinet);
            actionButtonInfo.iconUrl = SCAN_OPEN_BOX_ICON;

            actionButtonInfo.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reportPickUpLocation(stationId);
                    // The target is read from config on every click, falling back to the built-in
                    // default when the key is absent.
                    String url = ConfigManager.getInstance().getConfig("logistic_detail", "third_cabinet_scan_jump_url", "https://pages.example/mcn/ggpromo/tbpickup.html");
                    NavigationHelper.getInstance().navigate(mContext, url);
                }
            };
        }
        return actionButtonInfo;
    }

    /**
     * Reporting runs from the location callback, so it may happen after navigation has already
     * started. Nothing is reported if no location is delivered.
     */
    private void reportPickUpLocation(final String stationId){
        if (mLogisticDetailTrackBusiness == null) {
            mLogisticDetailTrackBusiness = new LogisticDetailTrackBusiness(mContext);
        }
        LocationServiceImpl.getInstance().requestLocation(new TraceLocationCallback() {
            @Override
            public void onLocation(LocationEntity locationEntity) {
                // A null location skips the report entirely.
                if(locationEntity == null){
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("stationId", stationId);

                // Maps the location source to the reported type: GPS gives 1, station gives 2,
                // WIFI gives 3, and any other source gives 4.
                int type;
                switch (locationEntity.locationType) {
                    case GPS:
                        type = 1;
                        break;
                    case WIFI:
                        type = 3;
                        break;
                    case STATION:
                        type = 2;
                        break;
                    default:
                        type = 4;
                        break;
                }

                // The cast truncates accuracy, so 12.9 is sent as 12. The stationId map is the
                // only extra parameter.
                mLogisticDetailTrackBusiness.reportLocation(type, locationEntity.latitude, locationEntity.longitude, map, (int) locationEntity.accuracy, "take_express", null);
            }
        });

    }
    /**
     * Never hides the find-help-take entry.
     */
    @Override
    public boolean isHideFindHelpTake() {
        return false;
    }

    /**
     * Returns a fixed JSON object whose keys "1", "10", "4" and "5" each map to an entry with
     * title, url, iconUrl and tagText.
     */
    @Override
    public String getDefaultPickUpWayConfig() {
        return "{\"1\":{\"title\":\"一键取件\",\"url\":\"https://miniapp.example?_ariver_appid=YOUR_APP_ID&page=pages%2Fscan-package-list%2Findex%3FstationId%3D{{驿站ID}}%26source%3DtbLogisticDetail\",\"iconUrl\":\"https://cdn.example/tfs/TB14TKLfBv0gK0jSZKbXXbK2FXa-48-48.png\",\"tagText\":\"免取件码\"},\"10\":{\"title\":\"身份码取件\",\"url\":\"https://market.example/app/cn-yz/multi-activity/authCode.html\",\"iconUrl\":\"https://cdn.example/tfs/TB17qSMfxn1gK0jSZKPXXXvUXXa-48-48.png\",\"tagText\":\"更快捷\"},\"4\":{\"title\":\"拍照取件\",\"url\":\"https://pages.example/ch/take_package_pic_take/index.html\",\"iconUrl\":\"https://cdn.example/tfs/TB1foeLfET1gK0jSZFrXXcNCXXa-48-48.png\",\"tagText\":\"更快捷\"},\"5\":{\"title\":\"排号取件\",\"url\":\"https://pages.example/ch/line_up_take_package_h5/index.html\",\"iconUrl\":\"https://cdn.example/tfs/TB1e.eOfuP2gK0jSZFoXXauIVXa-48-48.png\",\"tagText\":\"更快捷\"}}";
    }
}
