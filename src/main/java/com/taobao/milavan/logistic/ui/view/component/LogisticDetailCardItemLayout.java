/*
 * Renders the cards for one logistics detail entry. setData clears the panels, then picks which
 * lazily inflated panels to show from the package's status and service data, and shows the CP card
 * last unless a handler turned it off. Each panel sits behind a ViewStub; its getter inflates it
 * on first use, and after that the panel is only switched between visible and gone. Two remote
 * flows feed the view: an end-card ad list fetched through the ad service, and a package count
 * from PackageNumberBusiness that arrives through the IRemoteListener callbacks and is then
 * enriched with remote button config. Both results are cached in fields across setData calls, so
 * later calls reuse them instead of asking again.
 */
package com.taobao.milavan.logistic.ui.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewStub;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.velrinix.wrieless.advertisenment.api.service.impl.AdEngine;
import com.velrinix.wrieless.advertisenment.api.service.listener.GetAdInfoListener;
import com.taobao.milavan.logistic.business.PackageNumberBusiness;
import com.taobao.milavan.logistic.constant.LogisticAdConstants;
import com.taobao.milavan.logistic.entity.AllPackageEntity;
import com.taobao.milavan.logistic.entity.LogisticDetailEndCardEntity;
import com.taobao.milavan.logistic.response.MtopMilavanCntsStationPackageNumGetResponse;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.PingjiaModelDTO;
import com.taobao.cainiao.logistic.ui.view.LogisticDetailSendCardInfoView;
import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailCardBaseLayout;
import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailCardCPInfoLayout;
import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailCardCabinetPanel;
import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailCardCountryPanel;
import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailCardNewFeedback;
import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailCardPostManPanel;
import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailCardRelayPanel;
import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailCardStationPanel;
import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailEndCardAdsView;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.milavan.logistic.util.UsrLogisticStatus;
import com.taobao.milavan.service.MilavanAdService;
import com.taobao.milavan.service.entity.LdAdsInfoBean;
import com.taobao.htao.android.R;
import com.taobao.tao.remotebusiness.IRemoteListener;

import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import tb.ComponentRegistry;
import tb.ServiceManager;
import tb.UtTracker;

/**
 * Implements IRemoteListener so that this layout receives the package number response itself;
 * onSuccess and onError act only on requests identified by 36.
 */
public class LogisticDetailCardItemLayout extends LogisticDetailCardBaseLayout implements IRemoteListener {
    static {
        ComponentRegistry.register(1807601536);
        ComponentRegistry.register(1840360250);
    }

    private ViewStub mCpInfoPanelViewStub;
    private ViewStub mRelayPanelViewStub;
    private ViewStub mPostmanPanelViewStub;
    private ViewStub mNewFeedbackPanelViewStub;
    private ViewStub mStationPanelViewStub;
    private ViewStub mCountryPanelViewStub;
    private ViewStub mCabinetPanelViewStub;
    private ViewStub mEndCardAdsViewStub;
    private ViewStub mSendCardInfoViewStub;

    private LogisticDetailCardCPInfoLayout mCpInfoPanel;
    private LogisticDetailCardRelayPanel mRelayPanel;
    private LogisticDetailCardPostManPanel mPostmanPanel;
    private LogisticDetailCardNewFeedback mNewFeedbackPanel;
    private LogisticDetailCardStationPanel mStationPanel;
    private LogisticDetailCardCountryPanel mCountryPanel;
    private LogisticDetailCardCabinetPanel mCabinetPanel;
    private LogisticDetailEndCardAdsView mEndCardAdsViewPanel;
    private LogisticDetailSendCardInfoView mSendCardInfoView;

    /**
     * Last package accepted by setData; invalid input leaves the previous value in place.
     */
    private LogisticsPackageDO mBagsData;
    /**
     * Decides whether showCpInfo shows the CP card. setData resets it to true and the status
     * handlers may clear it, so it is meaningful only after they have run.
     */
    private boolean isShouldShowCPBigCard = true;
    private PackageNumberBusiness mGetPackageNumberBusiness;
    /**
     * Cache for the package count and button config. It is created in onSuccess and never cleared
     * here, so after the first answer setData reuses it instead of querying again.
     */
    private AllPackageEntity allPackageEntity;
    /**
     * Null means there is no ad answer yet and a new query may be made; an empty list hides the ad
     * card; otherwise the first entry is shown.
     */
    private List<LogisticDetailEndCardEntity> mEndCardAdsList;

    /**
     * Set the first time either handler shows a case 6 card, so the display event is tracked once
     * per layout instance.
     */
    private boolean showThirdThird;

    public LogisticDetailCardItemLayout(Context context) {
        this(context, null);
    }

    public LogisticDetailCardItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailCardItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.milavan_logistic_detail_card_item_layout;
    }

    @Override
    protected void initView() {
        // Only looks up the stubs and inflates no panel; the lazy getters below rely on these
        // references being set before they run.
        setOrientation(VERTICAL);
        mEndCardAdsViewStub = (ViewStub) findViewById(R.id.end_card_ads_viewstub);
        mCpInfoPanelViewStub = (ViewStub) findViewById(R.id.cp_info_panel_viewstub);
        mRelayPanelViewStub = (ViewStub) findViewById(R.id.relay_panel_viewstub);
        mPostmanPanelViewStub = (ViewStub) findViewById(R.id.postman_info_panel_viewstub);
        mNewFeedbackPanelViewStub = (ViewStub) findViewById(R.id.new_feedback_panel_viewstub);
        mStationPanelViewStub = (ViewStub) findViewById(R.id.station_panel_viewstub);
        mCountryPanelViewStub = (ViewStub) findViewById(R.id.country_info_panel_viewstub);
        mCabinetPanelViewStub = (ViewStub) findViewById(R.id.cabinet_info_panel_viewstub);
        mSendCardInfoViewStub = (ViewStub) findViewById(R.id.send_card_info_view_viewstub);
    }

    /**
     * 校验输入数据是否合法
     * 数据、物流状态（status）及扩展属性均不能为空
     */
    private boolean isParamInValid(LogisticsPackageDO lpdo) {
        return lpdo == null
                || lpdo.status == null
                || lpdo.extPackageAttr == null;
    }

    public void setData(LogisticsPackageDO lpdo) {
        // Hides every panel already inflated, so a reused layout does not keep cards from the
        // previous package; on invalid input the method returns right after, leaving all panels
        // hidden.
        resetView();
        if (isParamInValid(lpdo)) {
            return;
        }
        mBagsData = lpdo;
        //配置底部广告
        if (mEndCardAdsList != null) {
            // A list from an earlier call is reused as is, even when ads would not be enabled for
            // this package.
            updateEndCardAdsView();//已有数据
        } else {
            if (LogisticCheckUtil.isEndCardAdsEnabled(lpdo)) {
                queryEndCardAds(lpdo);
            }
        }
        boolean shouldQueryClusterPackage = false;
        // The package count button is wanted only for an agent-signed package outside the
        // station-two business, e.g. status AGENT_SIGN with isSignedByAgent true and
        // isStationTwoBusiness false.
        if (UsrLogisticStatus.AGENT_SIGN == UsrLogisticStatus.get(lpdo.status.statusCode)
                && !LogisticCheckUtil.isStationTwoBusiness(lpdo)
                && LogisticCheckUtil.isSignedByAgent(lpdo)) {
            shouldQueryClusterPackage = true;
        }
        // This runs before the status handlers, so the relay panel is inflated on every valid
        // call, whether or not a handler later makes it visible.
        showPackageNumberItemView(shouldQueryClusterPackage);
        isShouldShowCPBigCard = true;

        // A statusSeq below DELIVERING's order skips every status handler, leaving only the CP
        // card logic. Every status that is neither DELIVERING nor SIGN ends in
        // handleDataAsAgentSign, through either the second or the last branch.
        if (lpdo.status.statusSeq >= UsrLogisticStatus.DELIVERING.getOrder()) {
            //状态配送中
            if (UsrLogisticStatus.DELIVERING == UsrLogisticStatus.get(lpdo.status.statusCode)) {
                handleDeliveryStatus(lpdo);
            } else if (UsrLogisticStatus.SIGN != UsrLogisticStatus.get(lpdo.status.statusCode)
                    && LogisticCheckUtil.isEndCardAdsEnabled(lpdo)) {
                handleDataAsAgentSign(lpdo);
            } else if (UsrLogisticStatus.SIGN == UsrLogisticStatus.get(lpdo.status.statusCode)) {
                // For the send-card business the CP card is turned off before handleDataAsSign
                // runs, and that method may also clear the flag.
                isShouldShowCPBigCard = !LogisticCheckUtil.isSendCardBusiness(lpdo);
                handleDataAsSign(lpdo);
            } else {
                handleDataAsAgentSign(lpdo);
            }
        }
        //最后处理cp卡片
        showCpInfo(lpdo);
        if(!shouldQueryClusterPackage){
            return;
        }
        //查询集包数量
        if(allPackageEntity != null){//cache
            String allPackageCache ="logisticDetailCard notifyAdUpdate: 缓存数据"+ JSON.toJSONString(allPackageEntity);
            // A cached entity with no tag text, no link and at most one package leaves the button
            // untouched; for example, packageCount 1 with empty config returns here.
            if(TextUtils.isEmpty(allPackageEntity.tagText)
                    && TextUtils.isEmpty(allPackageEntity.linkUrl)
                    && allPackageEntity.packageCount <=1){
                return;
            }
            getRelayPanelInflatedView().updateAllPackageButtonData(allPackageEntity);
        }else{
            // The first answer arrives later in onSuccess or onError.
            queryPackageNumber(lpdo);
        }
    }

    /**
     * 配置签收信息
     */
    private void handleDataAsSign(LogisticsPackageDO lpdo) {
        //二次妥投业务
        if (showStationTwoSignBusiness(lpdo)) {
            // Priority is station-two sign first, then an end service provider, then the send
            // card; the first two replace the CP card.
            isShouldShowCPBigCard = false;
            // The feedback panel replaces the station panel only when isShowNewFeedback passes,
            // which also requires a non-empty model list.
            if(isShowNewFeedback(lpdo)){
                getNewFeedbackPanelInflatedView().setVisibility(VISIBLE);
                getNewFeedbackPanelInflatedView().setInfo(lpdo);
            }else {
                getStationPanelInflatedView().setVisibility(VISIBLE);
                getStationPanelInflatedView().setSignInfo(lpdo, false);
            }
        } else {
            //不是二次妥投业务
            if (lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE != null) {
                isShouldShowCPBigCard = false;
                if(isShowNewFeedback(lpdo)){
                    getNewFeedbackPanelInflatedView().setVisibility(VISIBLE);
                    getNewFeedbackPanelInflatedView().setInfo(lpdo);
                }else {
                    handleDataAsEndSign(lpdo);
                }
            } else {
                //寄件卡片
                if (LogisticCheckUtil.isSendCardBusiness(lpdo)) {
                    // Without a service provider only the send card can appear; whether the CP
                    // card shows was already settled in setData.
                    getSendCardInfoView().setVisibility(VISIBLE);
                    getSendCardInfoView().setData(lpdo, false);
                }
            }
        }
    }

    private void showCpInfo(LogisticsPackageDO lpdo) {
        // Called only at the end of setData, so the flag reflects the handlers' choices.
        if (isShouldShowCPBigCard && LogisticCheckUtil.isCpBusiness(lpdo)) {
            getCpInfoPanelInflatedView().setVisibility(VISIBLE);
            getCpInfoPanelInflatedView().setCpInfo(lpdo);
        }
    }

    /**
     * 配置终端信息
     */
    private void handleDataAsEndSign(LogisticsPackageDO lpdo) {
        // SERVICE_PROVIDER_SERVICE is read without a check here; the only caller reaches this
        // method after confirming that field is non-null.
        switch (lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.type) {
            case 1://邮递员
                //显示邮递员的卡片
                getPostmanPanelInflatedView().setVisibility(VISIBLE);
                getPostmanPanelInflatedView().setPostmanInfo(lpdo);
                break;
            case 2://驿站
                //显示驿站的卡片
                getStationPanelInflatedView().setVisibility(VISIBLE);
                getStationPanelInflatedView().setSignInfo(lpdo, true);
                break;
            case 3://智能柜
                //显示智能柜卡片
                getCabinetPanelInflatedView().setVisibility(VISIBLE);
                getCabinetPanelInflatedView().setCabinetInfo(lpdo);
                break;
            case 4:
                getCountryPanelInflatedView().setVisibility(VISIBLE);
                getCountryPanelInflatedView().setCtInfo(lpdo);
                break;
            case 6:
                // Case 6 shows the relay and station panels together and passes true to
                // setRelay1Info, unlike the station case of handleNormalEndAgentSign, which passes
                // false.
                getRelayPanelInflatedView().setVisibility(VISIBLE);
                getStationPanelInflatedView().setVisibility(VISIBLE);
                getRelayPanelInflatedView().setRelay1Info(lpdo, true);
                getStationPanelInflatedView().setThirdSignInfo(lpdo);
                //仅首次展示时埋点
                if (!showThirdThird) {
                    showThirdThird = true;
                    UtTracker.trackEvent("Page_CNMailDetail", "third_card_display");
                }
                break;
            default:
                // Any other type also hides the CP card, so a signed package with such a type
                // shows no card from this method.
                isShouldShowCPBigCard = false;
                break;
        }
    }

    /**
     * 判断是否是二次妥投业务
     */
    private boolean showStationTwoSignBusiness(LogisticsPackageDO lpdo) {
        // The && short-circuit means STATION_DELIVERY_SERVICE is read only after
        // isStationTwoBusiness has passed.
        return LogisticCheckUtil.isStationTwoBusiness(lpdo)
                && (lpdo.extPackageAttr.STATION_DELIVERY_SERVICE.stationCardInfo != null);
    }

    /**
     * 配置正在派送信息
     */
    private void handleDeliveryStatus(LogisticsPackageDO lpdo) {
        // While delivering, only types 1 and 4 show a card and hide the CP card; other types, or a
        // missing provider, keep it.
        if (lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE != null) {
            switch (lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.type) {
                case 1://展示邮递员
                    //显示邮递员信息卡片
                    getPostmanPanelInflatedView().setVisibility(VISIBLE);
                    getPostmanPanelInflatedView().setPostmanInfo(lpdo);
                    isShouldShowCPBigCard = false;
                    break;
                case 4:
                    getCountryPanelInflatedView().setVisibility(VISIBLE);
                    getCountryPanelInflatedView().setCtInfo(lpdo);
                    isShouldShowCPBigCard = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 配置代签收信息
     */
    private void handleDataAsAgentSign(LogisticsPackageDO lpdo) {
        // Station-two data takes precedence over the service provider, and both paths begin by
        // hiding the CP card.
        if (isStationTwoAgentSignBusiness(lpdo)) {
            isShouldShowCPBigCard = false;
            handleStationTwoAgentSignBusiness(lpdo);
        } else {
            if (lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE != null) {
                isShouldShowCPBigCard = false;
                handleNormalEndAgentSign(lpdo);
            }
        }
    }

    /**
     * 处理非二次妥投业务的代签收
     */
    private void handleNormalEndAgentSign(LogisticsPackageDO lpdo) {
        switch (lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.type) {
            case 2://驿站
                //显示转寄和当前代收站点的卡片
                getRelayPanelInflatedView().setVisibility(VISIBLE);
                getStationPanelInflatedView().setVisibility(VISIBLE);
                getRelayPanelInflatedView().setRelay1Info(lpdo, false);
                getStationPanelInflatedView().setAgentSignInfo(lpdo, false);
                break;
            case 3://智能柜
                //需要把转寄和柜子的卡片都显示上
                getRelayPanelInflatedView().setVisibility(VISIBLE);
                //显示智能柜卡片
                getCabinetPanelInflatedView().setVisibility(VISIBLE);
                // In this case the relay panel is given cabinet info rather than relay info.
                getRelayPanelInflatedView().setCabinetInfo(lpdo);
                getCabinetPanelInflatedView().setCabinetInfo(lpdo);
                break;
            case 4:
                getCountryPanelInflatedView().setVisibility(VISIBLE);
                getCountryPanelInflatedView().setCtInfo(lpdo);
                break;
            case 6:
                getRelayPanelInflatedView().setVisibility(VISIBLE);
                getStationPanelInflatedView().setVisibility(VISIBLE);
                getRelayPanelInflatedView().setRelay1Info(lpdo, true);
                getStationPanelInflatedView().setAgentSignInfo(lpdo, true);
                //仅首次展示时埋点
                if (!showThirdThird) {
                    showThirdThird = true;
                    UtTracker.trackEvent("Page_CNMailDetail", "third_card_display");
                }
                break;
            default:
                // Other types undo the false set by handleDataAsAgentSign, so the CP card shows
                // instead of an empty slot.
                isShouldShowCPBigCard = true;
                break;
        }
    }

    /**
     * 处理代收，仅限于二次妥投业务
     */
    private void handleStationTwoAgentSignBusiness(LogisticsPackageDO lpdo) {
        // Each of the three parts is shown independently; isStationTwoAgentSignBusiness guarantees
        // that at least one of them is present.
        if (lpdo.extPackageAttr.STATION_DELIVERY_SERVICE.stationDispatchCardInfo != null) {
            getRelayPanelInflatedView().setVisibility(VISIBLE);
            getRelayPanelInflatedView().setRelay2Info(lpdo);
        }
        if (lpdo.extPackageAttr.STATION_DELIVERY_SERVICE.stationCourierInfo != null) {
            getPostmanPanelInflatedView().setVisibility(VISIBLE);
            getPostmanPanelInflatedView().setStationManInfo(lpdo);
        }
        if (lpdo.extPackageAttr.STATION_DELIVERY_SERVICE.stationCardInfo != null) {
            getStationPanelInflatedView().setVisibility(VISIBLE);
            getStationPanelInflatedView().setAgentSignInfoRelay2(lpdo);
        }
    }

    /**
     * 判断代收信息是否是二次妥投业务
     */
    private boolean isStationTwoAgentSignBusiness(LogisticsPackageDO lpdo) {
        return LogisticCheckUtil.isStationTwoBusiness(lpdo) &&
                (lpdo.extPackageAttr.STATION_DELIVERY_SERVICE.stationDispatchCardInfo != null
                        || lpdo.extPackageAttr.STATION_DELIVERY_SERVICE.stationCourierInfo != null
                        || lpdo.extPackageAttr.STATION_DELIVERY_SERVICE.stationCardInfo != null);
    }


    /**
     * 底部广告
     */
    private void queryEndCardAds(LogisticsPackageDO lpdo) {
        // Without the ad service the list stays null, so the next setData tries again.
        MilavanAdService adService = (MilavanAdService) ServiceManager.getInstance().getService(MilavanAdService.class.getName());
        if (adService == null) {
            return;
        }
        // The synchronous return value is stored first and rendered by the call at the end;
        // notifyAdUpdate may replace it later and render again.
        mEndCardAdsList = adService.getEndCardAds(LogisticAdConstants.END_CARD_ADS, "ad", 0L
                , JSON.toJSONString(getEndCardAdsParams(lpdo)) , new GetAdInfoListener<LogisticDetailEndCardEntity>() {
                    @Override
                    public void notifyAdUpdate(List<LogisticDetailEndCardEntity> list) {
                        mEndCardAdsList = list;
                        updateEndCardAdsView();
                    }

                    @Override
                    public void onFail(int i, int i1, String s) {
                    }
                });
        // A null return leaves the view untouched until notifyAdUpdate delivers a list.
        updateEndCardAdsView();
    }

    /**
     * Builds the request payload as a map holding one "option" map of strings, which
     * queryEndCardAds serializes to JSON. Example: stationId 123, bizType "A" and an empty
     * secondaryBizType give ifStation "true", stationId "123" and bizType
     * "bizType=A,secondaryBizType=null".
     */
    public static HashMap<String, Object> getEndCardAdsParams(LogisticsPackageDO lpdo) {
        HashMap<String, String> option = new HashMap<>();
        String bizType;
        if (lpdo.extPackageAttr == null || lpdo.extPackageAttr.LAST_ONE_SERVICE == null) {
            option.put("ifStation", "false");
            bizType = "bizType=null,secondaryBizType=null";
        } else {
            StringBuilder builder = new StringBuilder();
            if (lpdo.extPackageAttr.LAST_ONE_SERVICE.stationId != 0) {
                option.put("stationId", String.valueOf(lpdo.extPackageAttr.LAST_ONE_SERVICE.stationId));
                option.put("ifStation", "true");
            } else {
                option.put("ifStation", "false");
            }
            if (!TextUtils.isEmpty(lpdo.extPackageAttr.LAST_ONE_SERVICE.bizType)) {
                builder.append("bizType=");
                builder.append(lpdo.extPackageAttr.LAST_ONE_SERVICE.bizType);
            } else {
                builder.append("bizType=null");
            }
            builder.append(",");
            if (!TextUtils.isEmpty(lpdo.extPackageAttr.LAST_ONE_SERVICE.secondaryBizType)) {
                builder.append("secondaryBizType=");
                builder.append(lpdo.extPackageAttr.LAST_ONE_SERVICE.secondaryBizType);
            } else {
                builder.append("secondaryBizType=null");
            }
            bizType = builder.toString();
        }
        // A station predict package overrides bizType. For example, serviceType 1 with type
        // "cn_station_school" gives "bizType=1,secondaryBizType=2,stateBizType=2", and serviceType
        // 2 gives "bizType=3,secondaryBizType=1,stateBizType=2".
        if (LogisticCheckUtil.isStationPredict(lpdo)) {
            String primaryBizValue = "null";
            String secondaryBizValue = "null";
            if (lpdo.extPackageAttr.STATION_PREDICT_SERVICE.serviceType == 1) {
                primaryBizValue = "1";
                if ("cn_station_school".equals(lpdo.extPackageAttr.STATION_PREDICT_SERVICE.type)) {
                    secondaryBizValue = "2";
                } else if ("cn_station_social".equals(lpdo.extPackageAttr.STATION_PREDICT_SERVICE.type)) {
                    secondaryBizValue = "1";
                }
            } else if (lpdo.extPackageAttr.STATION_PREDICT_SERVICE.serviceType == 2) {
                primaryBizValue = "3";
                secondaryBizValue = "1";
            }
            bizType = "bizType=" + primaryBizValue + ",secondaryBizType=" + secondaryBizValue+",stateBizType=2";
        }
        option.put("bizType", bizType);
        if (!TextUtils.isEmpty(lpdo.mailNo)) {
            option.put("mailNo", lpdo.mailNo);
        }
        // Only the first company's resCode is sent.
        if (lpdo.companyList != null && lpdo.companyList.size() > 0) {
            option.put("cpCode", lpdo.companyList.get(0).resCode);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("option", option);
        return params;
    }
    /**
     * Both flags must equal "1" for the society station form. For example, both "1" with
     * isOneStation false gives "societyStation=true,oneStation=false", and any other flags give
     * "societyStation=false".
     */
    public static HashMap<String, Object> getAllPackageAdsParams(LogisticsPackageDO lpdo,boolean isOneStation) {
        HashMap<String, String> option = new HashMap<>();
        String bizType;
        if ("1".equals(LogisticCheckUtil.getSocietyStationFlag(lpdo))
                && "1".equals(LogisticCheckUtil.getOneStationFlag(lpdo))) {
            if(isOneStation){
                bizType = "societyStation=true,oneStation=true";
            }else{
                bizType = "societyStation=true,oneStation=false";
            }
        } else {
            bizType = "societyStation=false";
        }
        option.put("bizType", bizType);
        HashMap<String, Object> params = new HashMap<>();
        params.put("option", option);
        return params;
    }

    /**
     * 是否显示集包item
     */
    private void showPackageNumberItemView(boolean isShowPackageNumber) {
        // This only marks whether the button is wanted; its data comes later through
        // updateAllPackageButtonData.
        getRelayPanelInflatedView().setShowPackageButtonData(isShowPackageNumber);
    }

    /**
     * 查询集包数量
     */
    private void queryPackageNumber(LogisticsPackageDO lpdo) {
        // An empty package id skips the request and goes straight to the remote config step.
        String packageId = LogisticCheckUtil.getStationPackageId(lpdo);
        if (TextUtils.isEmpty(packageId)) {
            getRemoteAllPackageConfig(false);
            return;
        }
        // The business object is created once and reused for later queries, with this layout
        // passed as its listener.
        if (mGetPackageNumberBusiness == null) {
            mGetPackageNumberBusiness = new PackageNumberBusiness(mContext);
        }
        mGetPackageNumberBusiness.fetchPackageNumber(packageId,
                LogisticCheckUtil.getPackageNumberType(lpdo),
                LogisticCheckUtil.getSocietyStationFlag(lpdo),
                LogisticCheckUtil.getCurrentAccount(), this);
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        String onSuccess ="logisticDetailCard 获取包裹数据business success "+i;
        // Only the request identified by 36 is handled, and its output is cast to the station
        // package number response.
        if (i == 36) {
            MtopMilavanCntsStationPackageNumGetResponse myResponse = (MtopMilavanCntsStationPackageNumGetResponse) baseOutDo;
            if(allPackageEntity == null){
                allPackageEntity = new AllPackageEntity();
            }
            // An existing entity is reused, so tag text and link from an earlier config survive a
            // new count.
            allPackageEntity.packageCount = myResponse.data.allPredictAgentSignNum +myResponse.data.allAgentSignNum;
            // Worked example: allPredictAgentSignNum 2 plus allAgentSignNum 3 gives packageCount
            // 5. If predictAgentSignNum plus agentSignNum is also 5, isSamePackageNum is true;
            // otherwise it is false.
            getRemoteAllPackageConfig(!(allPackageEntity.packageCount != myResponse.data.predictAgentSignNum + myResponse.data.agentSignNum));
        }
    }

    /**
     * 远程配置
     */
    private void getRemoteAllPackageConfig(boolean isSamePackageNum) {
        // Needs a count entity to update; without one there is nothing to show.
        if (allPackageEntity == null) {
            return;
        }
        MilavanAdService adService = (MilavanAdService) ServiceManager.getInstance().getService(MilavanAdService.class.getName());
        // Without the ad service the button receives the count alone.
        if (adService == null) {
            getRelayPanelInflatedView().updateAllPackageButtonData(allPackageEntity);
            return;
        }
        // The returned list and the later notifyAdUpdate both copy tag text, link and utLdArgs
        // from their first entry into allPackageEntity and push it to the button, so the button
        // can be updated up to twice per call. onFail pushes the entity unchanged.
        List<LdAdsInfoBean> list= adService.getAllPackageAds(LogisticAdConstants.ALL_PACKAGE_ADS,
                new MilavanAdService.AdInfoListener<LdAdsInfoBean>() {
                    @Override
                    public void notifyAdUpdate(List<LdAdsInfoBean> list) {
                        if(list!=null && list.size()>0 && list.get(0)!=null){
                            allPackageEntity.tagText = list.get(0).tagText;
                            allPackageEntity.linkUrl = list.get(0).linkUrl;
                            allPackageEntity.utLdArgs = list.get(0).utLdArgs;
                        }
                        String notifyAdUpdate ="logisticDetailCard notifyAdUpdate: "+ JSON.toJSONString(list);
                        getRelayPanelInflatedView().updateAllPackageButtonData(allPackageEntity);
                    }

                    @Override
                    public void onFail(int i, int i1, String s) {
                        String onFail ="logisticDetailCard fail: "+ s;
                        getRelayPanelInflatedView().updateAllPackageButtonData(allPackageEntity);
                    }
                });
        if(list!=null && list.size()>0 && list.get(0)!=null){
            allPackageEntity.tagText = list.get(0).tagText;
            allPackageEntity.linkUrl = list.get(0).linkUrl;
            allPackageEntity.utLdArgs = list.get(0).utLdArgs;
        }
        String cache ="logisticDetailCard cache: "+ JSON.toJSONString(list);
        getRelayPanelInflatedView().updateAllPackageButtonData(allPackageEntity);
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        // Pushes whatever entity is cached, which may still be null when no earlier answer exists.
        if (i == 36) {
            getRelayPanelInflatedView().updateAllPackageButtonData(allPackageEntity);
        }
    }

    private void updateEndCardAdsView() {
        // Null means there is no answer yet, so the card is left as it is.
        if (mEndCardAdsList == null) {
            return ;
        }
        // An empty answer hides an already inflated ad card without inflating one.
        if(mEndCardAdsList.size() <=0){
            if (mEndCardAdsViewPanel != null) {
                mEndCardAdsViewPanel.setVisibility(GONE);
            }
            return;
        }
        // Only the first entry is shown. The first getEndCardAdsView call inflates the view and
        // reports exposure, so the second call just returns the same view.
        LogisticDetailEndCardEntity createEntity = mEndCardAdsList.get(0);
        getEndCardAdsView(createEntity).setVisibility(VISIBLE);
        getEndCardAdsView(createEntity).setData(createEntity);
    }

    /**
     * Only touches panels that were already inflated, so it never inflates a stub. The ad list,
     * the package count cache and showThirdThird are kept.
     */
    public void resetView() {
        if (mCpInfoPanel != null) {
            mCpInfoPanel.setVisibility(GONE);
        }
        if (mRelayPanel != null) {
            mRelayPanel.setVisibility(GONE);
        }
        if (mPostmanPanel != null) {
            mPostmanPanel.setVisibility(GONE);
        }
        if (mNewFeedbackPanel != null) {
            mNewFeedbackPanel.setVisibility(GONE);
        }
        if (mStationPanel != null) {
            mStationPanel.setVisibility(GONE);
        }
        if (mCountryPanel != null) {
            mCountryPanel.setVisibility(GONE);
        }
        if (mCabinetPanel != null) {
            mCabinetPanel.setVisibility(GONE);
        }
        if (mSendCardInfoView != null) {
            mSendCardInfoView.setVisibility(GONE);
        }
        //底部广告
        if (mEndCardAdsViewPanel != null) {
            mEndCardAdsViewPanel.setVisibility(GONE);
        }

    }

    private boolean isShowNewFeedback(LogisticsPackageDO lpdo) {
        // canShow requires the rating service with canPingjia true and hasPingjia false. It is
        // passed to the tracking call before the model list check, so the event can fire even when
        // the panel is then not shown.
        boolean canShow = lpdo.extPackageAttr != null
                && lpdo.extPackageAttr.PINGJIA_V2_SERVICE != null
                && lpdo.extPackageAttr.PINGJIA_V2_SERVICE.canPingjia
                && !lpdo.extPackageAttr.PINGJIA_V2_SERVICE.hasPingjia;
        buryPingjiaExcetion(lpdo,canShow);
        return canShow && lpdo.extPackageAttr.PINGJIA_V2_SERVICE.modelList != null && !lpdo.extPackageAttr.PINGJIA_V2_SERVICE.modelList.isEmpty();
    }

    /**
     * 可评价但没有星级评价模型（modelType为1）时埋点
     */
    private void buryPingjiaExcetion(LogisticsPackageDO lpdo,boolean canPingjia){
        // Example: models of types 2 and 3, or an empty list, fire the event; a type 1 model
        // anywhere stops the loop and suppresses it.
        if(canPingjia){
            boolean error = true;
            if(lpdo.extPackageAttr.PINGJIA_V2_SERVICE.modelList != null && !lpdo.extPackageAttr.PINGJIA_V2_SERVICE.modelList.isEmpty()){
                for (PingjiaModelDTO pingjiaModelDTO
                        : lpdo.extPackageAttr.PINGJIA_V2_SERVICE.modelList) {
                    if(pingjiaModelDTO.modelType ==1){
                        error = false;
                        break;
                    }
                }
            }
            if(error){
                UtTracker.trackEvent("Page_CNMailDetail","detail_ratecard_starpopupfailed");
            }
        }
    }

    public LogisticDetailCardCPInfoLayout getCpInfoPanelInflatedView() {
        // A ViewStub can be inflated only once, so the null check caches the panel found inside
        // the inflated layout and later calls return it; every getter below follows the same
        // pattern.
        if (mCpInfoPanel == null) {
            mCpInfoPanel = mCpInfoPanelViewStub.inflate().findViewById(R.id.cp_info_panel);
        }
        return mCpInfoPanel;
    }

    public LogisticDetailCardRelayPanel getRelayPanelInflatedView() {
        if (mRelayPanel == null) {
            mRelayPanel = mRelayPanelViewStub.inflate().findViewById(R.id.relay_panel);
        }
        return mRelayPanel;
    }

    public LogisticDetailCardPostManPanel getPostmanPanelInflatedView() {
        if (mPostmanPanel == null) {
            mPostmanPanel = mPostmanPanelViewStub.inflate().findViewById(R.id.postman_info_panel);
            // Tracked on first inflation only, not each time the panel is shown.
            UtTracker.trackEvent("Page_CNMailDetail", "detail_mancard_display");
        }
        return mPostmanPanel;
    }

    public LogisticDetailCardNewFeedback getNewFeedbackPanelInflatedView() {
        if (mNewFeedbackPanel == null) {
            mNewFeedbackPanel = mNewFeedbackPanelViewStub.inflate().findViewById(R.id.new_feedback_panel);
        }
        return mNewFeedbackPanel;
    }

    public LogisticDetailCardStationPanel getStationPanelInflatedView() {
        if (mStationPanel == null) {
            mStationPanel = mStationPanelViewStub.inflate().findViewById(R.id.station_panel);
        }
        return mStationPanel;
    }

    public LogisticDetailCardCountryPanel getCountryPanelInflatedView() {
        if (mCountryPanel == null) {
            mCountryPanel = mCountryPanelViewStub.inflate().findViewById(R.id.country_info_panel);
        }
        return mCountryPanel;
    }

    public LogisticDetailCardCabinetPanel getCabinetPanelInflatedView() {
        if (mCabinetPanel == null) {
            mCabinetPanel = mCabinetPanelViewStub.inflate().findViewById(R.id.cabinet_info_panel);
        }
        return mCabinetPanel;
    }

    public LogisticDetailSendCardInfoView getSendCardInfoView() {
        if (mSendCardInfoView == null) {
            mSendCardInfoView = mSendCardInfoViewStub.inflate().findViewById(R.id.send_card_info_view);
        }
        return mSendCardInfoView;
    }

    public LogisticDetailEndCardAdsView getEndCardAdsView(LogisticDetailEndCardEntity createEntity) {
        if (mEndCardAdsViewPanel == null) {
            mEndCardAdsViewPanel = mEndCardAdsViewStub.inflate().findViewById(R.id.end_card_ads_view);
            // Exposure is reported only on first inflation. The empty-list path does not
            // inflate the view, so the first inflation carries a real entity.
            if(createEntity != null){
                AdEngine.getInstance().reportAdsExpose(createEntity.adUtArgs);
            }
        }
        return mEndCardAdsViewPanel;
    }
}
