/*
 * Shows a package's route on a map view: it turns the package data handed to swapData into passed,
 * current and pending points, asks a remote route service for road polylines between them, and
 * draws lines, markers, 3D models, weather and bubbles once the map has settled on the framed
 * area. Two modes share the same fields. In polling mode a Timer requests a live path every ten
 * seconds, and once its keyed lines exist, later replies only move them and the live marker. In
 * static mode one route reply is split by index into passed, animated last, and pending segments.
 * Both requests report back through onSuccess and onError on this view, told apart by request
 * type, and bubble styling runs last because it looks up markers that are already drawn.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.velrinix.wrieless.advertisenment.api.service.impl.AdEngine;
import com.taobao.cainiao.logistic.business.GaodeBusiness;
import com.taobao.cainiao.logistic.business.WorkOrderBusiness;
import com.taobao.cainiao.logistic.response.MtopTaobaoLogisticsdetailserviceQueryGaoDoDirectionInfoResponse;
import com.taobao.cainiao.logistic.response.MtopTaobaoLogisticsdetailserviceRealTimeGaoDeDirectionInfoResponse;
import com.taobao.milavan.logistic.response.model.AdsCodingEntity;
import com.taobao.milavan.logistic.response.model.BaseWeather;
import com.taobao.milavan.logistic.response.model.LdAdsCommonEntity;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.NewExtPackageAttr;
import com.taobao.milavan.logistic.response.model.RealTimeGaoDeDirectionInfoResultData;
import com.taobao.milavan.logistic.response.model.ReminderDTO;
import com.taobao.cainiao.logistic.ui.view.LogisticDetailRecycleView;
import com.taobao.cainiao.logistic.ui.view.amap.ampenum.NormalMarkerStyle;
import com.taobao.cainiao.logistic.ui.view.amap.ampenum.NormalMarkerTextStyle;
import com.taobao.cainiao.logistic.ui.view.amap.model.AmapMarker;
import com.taobao.cainiao.logistic.ui.view.amap.model.ArrowModel;
import com.taobao.cainiao.logistic.ui.view.amap.model.LineModel;
import com.taobao.cainiao.logistic.ui.view.amap.model.RectParams;
import com.taobao.cainiao.logistic.ui.view.amap.ui.customer.GuoGuoAmapView;
import com.taobao.cainiao.logistic.ui.view.amap.ui.customer.MapMarkerLottieView;
import com.taobao.cainiao.logistic.ui.view.amap.ui.customer.MapMarkerNormalView;
import com.taobao.cainiao.logistic.ui.view.amap.ui.customer.MapMarkerOpenGlParticalView;
import com.taobao.cainiao.logistic.ui.view.amap.ui.customer.MapMarkerParticalView;
import com.taobao.cainiao.logistic.ui.view.customer.CustomerServiceDialog;
import com.taobao.cainiao.logistic.ui.view.entity.BubbleContent;
import com.taobao.cainiao.logistic.ui.view.entity.ImageEntity;
import com.taobao.cainiao.logistic.ui.view.entity.LogisticDetailGaodeEntity;
import com.taobao.cainiao.logistic.ui.view.entity.LogisticDetailLatLngEntity;
import com.taobao.cainiao.logistic.ui.view.manager.AdsEntityManager;
import com.taobao.cainiao.logistic.ui.view.manager.BubbleManager;
import com.taobao.cainiao.logistic.ui.view.manager.ExceptionTipsManager;
import com.taobao.cainiao.logistic.util.AdsExposureTracker;
import com.taobao.milavan.logistic.util.BuryPointUtil;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.milavan.logistic.util.UsrLogisticStatus;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.cainiao.util.ScreenUtil;
import com.taobao.cainiao.util.UrlBuilder;
import com.taobao.cainiao.util.ViewStubUtil;
import com.taobao.htao.android.R;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.util.ImageStrategyDecider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import tb.ArcPathUtil;
import tb.AmapSingleTapListener;
import tb.ConfigManager;
import tb.GestureListener;
import tb.LottieMarkerEntity;
import tb.MapMarkerEntity;
import tb.MarkerClickListener;
import tb.MarkerFactory;
import tb.NavigationHelper;
import tb.NormalMarkerEntity;
import tb.StrategyManager;
import tb.UtTracker;

/**
 * 详情页地图布局
 */
public class LogisticDetailMapView extends FrameLayout implements IRemoteListener {
    /**
     * 3D模型文件名
     */
    private static final String MODEL_STATION_NAME = "logistic_detail_3d_station.obj";
    private static final String MODEL_CABINET_NAME = "logistic_detail_3d_cabinet.obj";
    private static final String MODEL_TRUCK_NAME = "logistic_detail_3d_truck.obj";
    private static final String MODEL_MOTO_NAME = "logistic_detail_3d_moto.obj";

    /**
     * 地图偏移量
     */
    public static final int MAP_DEFAULT_TOP = 140;
    /**
     * Extra top padding in dp that setCurrentMapRect adds when ExceptionTipsManager reports tips
     * for the package; the other MAP_* paddings are dp values too, converted with DensityUtil2.
     */
    public static final int MAP_EXCEPTION_TOP_OFFSET = 30;
    public static final int MAP_DEFAULT_BOTTOM = 10;
    public static final int MAP_DEFAULT_LEFT = 80;
    public static final int MAP_DEFAULT_RIGHT = 80;

    /**
     * Polling period in milliseconds for the live path Timer: 10 * 1000 = 10000, so a request goes
     * out at once and then every ten seconds.
     */
    public static final int REAL_TIME_TIMER_SCHEDUAL = 10 * 1000;
    /**
     * Camera tilt passed with every framing request built in setMapRect.
     */
    private static final float MAP_TILT = 20.0f;
    /**
     * Threshold used by creatToReceiveDistnceText: remaining distances below it are written as
     * whole metres, larger ones in kilometres.
     */
    private static final double UNIT_ONE_KM = 1000.0;

    /**
     * Width handed to LineModel.setWidth for every polyline this view builds.
     */
    private static final int DEFAULT_LINE_WIDTH = 3;
    /**
     * Marker priorities; ZINDEX_MARKET is also given by renderBubbleMarker to markers that receive
     * an ad bubble, and ZINDEX_CURRENT goes to the start truck and the end marker of the animated
     * segment.
     */
    public static final int ZINDEX_CLOSE = 100;
    public static final int ZINDEX_MARKET = 90;
    private static final int ZINDEX_STORE = 90;

    public static final int ZINDEX_CURRENT = 50;

    private static final int ZINDEX_WAIT_SEND_NUM = 80;
    private static final int ZINDEX_DELIVERY_SITE = 60;

    private static final int ZINDEX_DELIVERYING = 70;
    private static final int ZINDEX_NO_PASS_SITE = 30;

    private static final int ZINDEX_ALREADY_SITE = 40;
    private static final int ZINDEX_CROSS_BORDER = 20;
    private static final int ZINDEX_END = 10;
    private static final int ZINDEX_START = 0;
    /**
     * Max zoom caps chosen by setMapZoomLevel: street level while the status order has not passed
     * DELIVERING, area level after it.
     */
    private static final int ZOOM_LEVEL_AREA = 12;
    private static final int ZOOM_LEVEL_STREET = 19;



    /**
     * Line colours are read from resources while the view is constructed, so they are instance
     * fields: getResources needs this view. The start and end colours form the gradient of a
     * signed package's passed path.
     */
    private final Integer GEIDENT_LINE_START_COLOR = getResources().getColor(R.color.logistic_detail_map_grident_start_line_color);
    private final Integer GEIDENT_LINE_END_COLOR = getResources().getColor(R.color.logistic_detail_map_grident_end_line_color);
    private final Integer ACCROSS_LINE_COLOR = getResources().getColor(R.color.logistic_detail_map_accross_line_color);
    private final Integer UNACCROSS_LINE_COLOR = getResources().getColor(R.color.logistic_detail_map_unaccross_line_color);

    /**
     * Largest allowed distance between the last station and the receiving address, compared in
     * isSiteLocationInvalid with ArcPathUtil.calculateDistance; a farther station is not drawn as
     * a separate stop.
     */
    private static final double STAION_LOCATION_EXCEPTION_MAX_DISTANCE = 1500.0;
    /**
     * 地图所在的 container
     */
    private GuoGuoAmapView guoGuoAmapView;

    /**
     * 地址信息 - 经纬度坐标接口
     */
    LogisticDetailLatLngEntity startLocation;

    /**
     * 地址信息 - 经纬度坐标接口
     */
    LogisticDetailLatLngEntity endLocation;
    /**
     * 地址信息 - 经纬度坐标接口
     * 末端站点
     */
    LogisticDetailLatLngEntity stationLocation;

    /**
     * 地址信息 - 经纬度坐标接口
     * 配送点
     */
    LogisticDetailLatLngEntity deliveryLocation;


    /**
     * 地址信息 - 经纬度坐标接口
     */
    List<LogisticDetailLatLngEntity> passLocations;
    /**
     * 地址信息 - 经纬度坐标接口
     */
    List<LogisticDetailLatLngEntity> predictionLocations;


    /**
     * 地址信息 - 经纬度坐标接口
     * 正常模式最后一个绿色点的实体
     */
    LogisticDetailLatLngEntity normalCurrentLocation;

    /**
     * 地址信息 - 经纬度坐标接口
     * 正常模式最后一个绿色点的实际展示位置
     */
    LatLng normalCurrentShowPosition;

    /**
     * 地址信息 - 经纬度坐标接口
     * 实时返回模式最后一个绿色点的实体
     */
    LogisticDetailLatLngEntity realTimeCurrentLocation;

    /**
     * 地址信息 - 经纬度坐标接口
     * 跨境点
     */
    List<LogisticDetailLatLngEntity> crossBorderLocations;

    /**
     * 已走过的绿色点
     */
    List<LogisticDetailLatLngEntity> acrossList;
    /**
     * 最后一个已走过的绿色点
     */
    List<LogisticDetailLatLngEntity> lastAcrossList;

    /**
     * 未走过的黑色点
     */
    List<LogisticDetailLatLngEntity> unAcrossList;

    /**
     * 已走过的绿色点路径
     */
    List<LatLng> acrossPathList;

    /**
     * 已走过的绿色点与下一个黑色点之间的路径
     */
    List<LatLng> lastAcrossPathList;
    /**
     * 黑色点之间的路径线
     */
    List<LatLng> unAcrossPathList;
    /**
     * 跨境点路径线
     */
    List<List<LatLng>> arcAcrossPathList;

    /**
     * 计算中心点的经纬度List
     */
    List<LatLng> mapCenterCoordinateList = new ArrayList<>();

    /**
     * 地图标注
     */
    List<AmapMarker> mapMarkers = new ArrayList<AmapMarker>();

    /**
     * 地图连接线
     */
    List<LineModel> mapPolylines = new ArrayList<>();

    /**
     * mtop 包裹状态
     */
    private String statusCode;

    /**
     * mtop 包裹状态
     */
    private int statusReqCode;

    /**
     * 服务类型 2 驿站，3 快递柜，其他为第三方
     */
    private int serviceType;

    /**
     * 服务类型文字说明
     */
    private String serviceTypeDesc;

    /**
     * 前面待派送的单数
     */
    private String waitPackage;

    /**
     * Outside listener that receives single taps forwarded by initListener; set through
     * setAmapSingleTapListener and may stay null.
     */
    private AmapSingleTapListener mAmapSingleTapListener;

    /**
     * 高德地图请求控制器
     */
    private GaodeBusiness mGaodeBusiness;

    /**
     * Keys under which live-mode objects are looked up on the map; renderRealTimeMapElements
     * rebuilds everything when neither line key is found and otherwise only updates what it finds.
     */
    private final String REAL_TIME_MARKER = "real_time_marker";
    private final String REAL_TIME_ACROSS_LINE = "real_time_accross_line";
    private final String REAL_TIME_UNACROSS_LINE = "real_time_unaccross_line";

    /**
     * Tags of markers that can carry a bubble; they are listed in PIT_IN_MAP and matched by
     * renderBubbleMarker after drawing.
     */
    private final String END_STATION_MARKER = "end_station_marker";
    private final String START_MARKER = "start_marker";
    private final String LAST_ACROSS_POLY_MARKER = "last_across_poly_marker";

    /**
     * Tag of the live courier marker built in setRealTimeAnnotations.
     */
    private final String REAL_TIME_CURRENT_MARKER = "real_time_current_marker";
    /**
     * 最后一段轨迹线动画执行时间
     */
    private int LAST_ACROSS_ANIM_TIME = 1500;

    /**
     * 实时返回的定时任务
     */
    private TimerTask RealTimerTraceTask;

    /**
     * Timer owning the polling task; cancelTimer stops and drops both, so a later swapData or a
     * detach does not leave a second poller running.
     */
    private Timer RealTimeTraceTimer;


    /**
     * 是否有实时返回
     */
    private boolean haveRealTimeTrace;

    /**
     * 是否 DJD 场景
     */
    private boolean isDJDScene;

    /**
     * 未走过路段的剩余距离
     */
    private double retainDistance;

    /**
     * 全程距离
     */
    private double allDistance;

    /**
     * 异常气泡
     */
    private ReminderDTO mBubble;

    /**
     * 包裹对象
     */
    private LogisticsPackageDO mBagObject;

    /**
     * Set once the hurry work order has been submitted, so later hurry clicks on the same view
     * submit nothing more.
     */
    private boolean haveRequestConsumerWorkOrder;

    /**
     * Created on the first submit and reused afterwards.
     */
    private WorkOrderBusiness mLogisticDetailLsaBusiness;

    /**
     * Store ad data given by resetStoreAdsData; when its position is valid it adds a framing point
     * and a store marker.
     */
    private AdsCodingEntity mStoreAds;

    /**
     * True once the store marker is in mapMarkers; clearTheAnnotations resets it so the next
     * rebuild adds the marker again.
     */
    private boolean mShowStoreAds = false;

    /**
     * Marker tags that renderBubbleMarker checks, in this order, for a drawn marker to restyle
     * with a bubble.
     */
    private final String[] PIT_IN_MAP = {END_STATION_MARKER, START_MARKER, LAST_ACROSS_POLY_MARKER, REAL_TIME_CURRENT_MARKER};
    /**
     * Parsed from ADS_SERVICE_V2 in renderBubble and kept so handleMarkerClickEvent can report
     * exposure arguments on click.
     */
    private LdAdsCommonEntity mBubbleAtmosphereEntity;
    private LdAdsCommonEntity mAdsDto;
    //项目的上下文
    private Context mContext;
    //是否是仓配
    private boolean isCangPei;

    /**
     * Shorter constructors chain to the three-argument one, which creates the map child and wires
     * its callbacks.
     */
    public LogisticDetailMapView(Context context) {
        this(context, null);
    }

    public LogisticDetailMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * mContext must be assigned before initView and initListener, since both use it to build the
     * map view and its markers.
     */
    public LogisticDetailMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initListener();
    }

    /**
     * MarkerFactory.init runs before any marker is created; removeAllViews leaves the map as the
     * only child, and weather views may later be inserted in front of it at index 0.
     */
    private void initView() {
        MarkerFactory.init();
        removeAllViews();
        guoGuoAmapView = new GuoGuoAmapView(mContext);
        addView(guoGuoAmapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        UtTracker.trackExposure("Page_CNMailDetail", "detail_map_display");
    }

    /**
     * Route callbacks are installed per route reply and store callbacks by renderStoreAds; each
     * pair is one-shot and is cleared by whichever of its two callbacks fires first.
     */
    private GuoGuoAmapView.RectSameListener mMapRectSameListener;
    private MapLoadedStabledListener mMapLoadedStabledListener;
    private GuoGuoAmapView.RectSameListener mMapRectSameStoreListener;
    private MapLoadedStabledListener mMapLoadedStabledStoreListener;

    /**
     * Map callbacks are registered once and forward to whichever listener fields are set at that
     * moment, so pending work is scheduled by assigning those fields rather than by registering
     * again.
     */
    private void initListener() {
        guoGuoAmapView.setAmapMarkerClickListener(new MarkerClickListener() {
            @Override
            public void onMarkerClick(AmapMarker amapMarker, AmapMarker.CLICK_TYPE type, String name, String url, String adsId) {
                handleMarkerClickEvent(amapMarker, type, url, adsId);
            }
        });

        guoGuoAmapView.setAmapGestureListener(new GestureListener() {
            @Override
            public void onMapStable() {
                // Both the route and the store callbacks are tried, so one stable event can finish
                // both pending renders.
                if (mMapLoadedStabledListener != null) {
                    mMapLoadedStabledListener.onMapStable();
                }
                if (mMapLoadedStabledStoreListener != null) {
                    mMapLoadedStabledStoreListener.onMapStable();
                }
            }

            @Override
            public void onSingleTap(float x, float y) {
                if (mAmapSingleTapListener != null) {
                    mAmapSingleTapListener.onSingleTap(x, y);
                }
            }
        });
        guoGuoAmapView.setAmapRectSameListener(new GuoGuoAmapView.RectSameListener() {
            @Override
            public void onRectSame() {
                if (mMapRectSameListener != null) {
                    mMapRectSameListener.onRectSame();
                }
                if (mMapRectSameStoreListener != null) {
                    mMapRectSameStoreListener.onRectSame();
                }
            }
        });
    }

    /**
     * Dispatches a marker click by its click type; url and adsId come from the clicked marker,
     * while bubble, ad and package data come from this view's fields.
     */
    private void handleMarkerClickEvent(final AmapMarker amapMarker, AmapMarker.CLICK_TYPE type, String url, String adsId) {

        switch (type) {
            // Ad bubble: an empty url does nothing; otherwise navigate, record the click, then
            // report exposure arguments if an ad entity was parsed.
            case ADS_JUMP_PAGE:
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                NavigationHelper.getInstance().navigate(mContext, url);
                UtTracker.trackClick("Page_CNMailDetail", "detail_map_bubble");
                if (mAdsDto != null) {
                    AdsExposureTracker.getInstance().trackExposure(mContext, mAdsDto.utLdArgs);
                }
                break;
            // Store ad: acts only when the url is set, reporting exposure before navigating.
            case STORE_ADS_JUMP:
                if (!TextUtils.isEmpty(url)) {
                    if (mStoreAds != null && mContext != null) {
                        AdsExposureTracker.getInstance().trackExposure(mContext, mStoreAds.utLdArgs);
                    }
                    NavigationHelper.getInstance().navigate(mContext, url);
                    UtTracker.trackClick("Page_CNMailDetail", "detail_gpsshop");
                }
                break;
            // A hurry click submits the work order at most once per view and then shows the dialog
            // built from the package.
            case HURRY:
                // 催派
                if (isHurryStrategy(mBubble)) {
                    commitWorkOrder(mBubble);
                    configHurryDialog(mBagObject);
                }
                break;
            // A jump url takes precedence over a dialog; a bubble with neither does nothing on
            // click.
            case CUSTOM_BUBBLE:
                // 自定义气泡点击
                if (hasJumpUrl(mBubble)) {
                    NavigationHelper.getInstance().navigate(mContext, mBubble.jumpUrl);
                    BuryPointUtil.trackEvent(mBagObject, mBubble, "detail_errorbubble", BuryPointUtil.BuryType.BURY_TYPE_CLICK);
                } else if (hasWindowVO(mBubble)) {
                    configDialog(mBubble);
                    BuryPointUtil.trackEvent(mBagObject, mBubble, "detail_errorbubble", BuryPointUtil.BuryType.BURY_TYPE_CLICK);
                }
                break;
            // Atmosphere bubble: records the click, navigates, then reports the atmosphere
            // entity's exposure arguments when it was parsed.
            case ATMOSPHERE_JUMP_PAGE:
                UtTracker.trackClick("Page_CNMailDetail", "detail_map_carbubble");
                NavigationHelper.getInstance().navigate(mContext, url);
                if (mBubbleAtmosphereEntity != null) {
                    AdsExposureTracker.getInstance().trackExposure(mContext, mBubbleAtmosphereEntity.utLdArgs);
                }
                break;
            // Removes the clicked marker and each of its child markers from the map; the models
            // stay in mapMarkers.
            case CLOSE_MARKER:
                if (amapMarker == null) {
                    return;
                }
                guoGuoAmapView.removeMapMarker(amapMarker);
                if (amapMarker.children != null && amapMarker.children.size() > 0) {
                    int childSize = amapMarker.children.size();
                    for (int i = 0; i < childSize; i++) {
                        guoGuoAmapView.removeMapMarker(amapMarker.children.get(i));
                    }
                }
                break;
            // Plain jump: also reports the ad click when an ad id came with the marker.
            case NORMAL_JUMP:
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                NavigationHelper.getInstance().navigate(mContext, url);
                if (!TextUtils.isEmpty(adsId)) {
                    AdEngine.getInstance().reportAdsClick(adsId);
                }
                break;
        }
    }

    /**
     * 是否有弹框
     */
    private boolean hasWindowVO(ReminderDTO bubble) {
        // True only when a window object with a non-empty title exists; configDialog relies on
        // windowVO being present.
        return bubble != null && !(bubble.windowVO == null || TextUtils.isEmpty(bubble.windowVO.title));
    }

    /**
     * 是否有跳转的url
     */
    private boolean hasJumpUrl(ReminderDTO bubble) {
        // True only for a bubble with a non-empty jump url.
        return bubble != null && !TextUtils.isEmpty(bubble.jumpUrl);
    }

    /**
     * 展示催派对话框
     */
    private void configHurryDialog(LogisticsPackageDO bagObject) {
        // BubbleManager fills title, message and button text from the package; the click is
        // tracked against the current bubble.
        final CustomerServiceDialog dialog = new CustomerServiceDialog(mContext);
        BubbleContent content = BubbleManager.buildBubble(mContext, dialog, bagObject);
        dialog.setMessage(content.desc);
        dialog.setPositiveText(content.buttonText);
        dialog.setTitle(content.title);
        dialog.show();
        BuryPointUtil.trackEvent(bagObject, mBubble, "detail_errorbubble", BuryPointUtil.BuryType.BURY_TYPE_CLICK);
    }

    /**
     * 提交催派工单，只提交一次
     */
    private void commitWorkOrder(ReminderDTO bubble) {
        // Needs mBagObject, since the submit reads its mail number, trade id and order code; the
        // flag is raised before the request, so a second click during the call does not submit
        // again.
        if (!haveRequestConsumerWorkOrder && bubble.feature != null && bubble.feature.noCousumerWorkOrder) {
            haveRequestConsumerWorkOrder = true;
            if (mLogisticDetailLsaBusiness == null) {
                mLogisticDetailLsaBusiness = new WorkOrderBusiness(mContext);
            }
            mLogisticDetailLsaBusiness.submit(mBagObject.mailNo, mBagObject.tradeId, mBagObject.orderCode, null);
        }
    }

    /**
     * 是否是催派场景
     */
    private boolean isHurryStrategy(ReminderDTO bubble) {
        // Matches the strategy id against the three hurry ids of StrategyManager; an empty or
        // missing id never matches.
        return bubble != null && !TextUtils.isEmpty(bubble.strategyId) &&
                (bubble.strategyId.equals(StrategyManager.STRATEGY_HURRY_1) ||
                        bubble.strategyId.equals(StrategyManager.STRATEGY_HURRY_2) ||
                        bubble.strategyId.equals(StrategyManager.STRATEGY_HURRY_3));
    }

    /**
     * 展示异常气泡的弹框
     */
    private void configDialog(ReminderDTO bubble) {

        // The title is present because hasWindowVO checked it; an empty button description falls
        // back to the localized know-text, and the positive button only dismisses.
        final CustomerServiceDialog dialog = new CustomerServiceDialog(mContext);
        dialog.setTitle(bubble.windowVO.title);
        if (!TextUtils.isEmpty(bubble.windowVO.desc)) {
            dialog.setMessage(bubble.windowVO.desc);
        }
        if (!TextUtils.isEmpty(bubble.windowVO.buttonDesc)) {
            dialog.setPositiveText(bubble.windowVO.buttonDesc);
        } else {
            dialog.setPositiveText(mContext.getString(R.string.logistic_detail_dialog_know_text));
        }
        dialog.setImage(bubble.windowVO.imgUrl, bubble.windowVO.jumpUrl);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Stops live polling when the view leaves the window, so the Timer thread does not keep
     * requesting.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTimer();
    }

    /**
     * Can be called any number of times: each member is cancelled only if present and then set to
     * null.
     */
    private void cancelTimer() {
        if (RealTimeTraceTimer != null) {
            RealTimeTraceTimer.cancel();
            RealTimeTraceTimer = null;
        }
        if (this.RealTimerTraceTask != null) {
            RealTimerTraceTask.cancel();
            RealTimerTraceTask = null;
        }
    }

    /**
     * Entry point for new package data. Packages without extPackageAttr or TRACE_SERVICE are
     * ignored and the current map stays. The timer is cancelled before choosing a mode so repeated
     * swaps do not stack pollers. Live mode is used only when the package has a real-time trace
     * and is not signed; otherwise the static route is built from the package itself.
     */
    public void swapData(LogisticsPackageDO bagObject) {
        if (bagObject == null || bagObject.extPackageAttr == null ||
                bagObject.extPackageAttr.TRACE_SERVICE == null) {
            return;
        }
        initLDOriginalData(bagObject);
        //给催派工厂设置对象
        StrategyManager.getInstance().setBagObject(mBagObject);
        cancelTimer();
        if (haveRealTimeTrace && !UsrLogisticStatus.SIGN.getStatus().equals(statusCode)) {
            initViewByRealTimeData();
        } else {
            initViewByLDData();
        }
        // Runs right after the request is sent, before any reply, so the zoom cap depends on
        // status alone.
        setMapZoomLevel();
    }

    /**
     * A missing status becomes an empty code and order 0, and a missing wait-package text becomes
     * empty. mBubble is replaced only when the exception service is present, so a bubble from
     * earlier data can remain.
     */
    private void initLDOriginalData(LogisticsPackageDO bagObject) {
        this.mBagObject = bagObject;
        NewExtPackageAttr extAttr = bagObject.extPackageAttr;
        statusCode = bagObject.status == null ? "" : bagObject.status.statusCode;
        statusReqCode = bagObject.status == null ? 0 : bagObject.status.statusSeq;
        waitPackage = (extAttr.SERVICE_PROVIDER_SERVICE == null ||
                TextUtils.isEmpty(extAttr.SERVICE_PROVIDER_SERVICE.waitPackage)) ? "" : extAttr.SERVICE_PROVIDER_SERVICE.waitPackage;
        //是否实时返回
        haveRealTimeTrace = extAttr.TRACE_SERVICE.REAL_TIME_TRACE;
        if (extAttr.LSA_EXCEPTION_SERVICE != null) {
            mBubble = extAttr.LSA_EXCEPTION_SERVICE.BUBBLE;
        }

        isCangPei = extAttr.isCangPei;
    }


    /**
     * Schedules the poll with no delay and a 10000 ms period; run executes on the Timer's own
     * thread, and each run requests the live path for the package's order code.
     */
    private void initViewByRealTimeData() {
        isDJDScene = mBagObject.extPackageAttr.TRACE_SERVICE.DJD_TRACE_CODING;

        RealTimeTraceTimer = new Timer();
        RealTimerTraceTask = new TimerTask() {
            @Override
            public void run() {
                queryRealTimePath(mBagObject.orderCode);
            }
        };
        RealTimeTraceTimer.schedule(RealTimerTraceTask, 0, REAL_TIME_TIMER_SCHEDUAL);
        UtTracker.trackExposure("Page_CNMailDetail", "detail_map_traildisplay");
    }

    /**
     * Clears framing points, markers, lines and 3D models before a full redraw; does nothing
     * before the map view exists.
     */
    private void resetMapViewElements() {
        if (guoGuoAmapView == null) {
            return;
        }
        mapCenterCoordinateList.clear();
        clearTheAnnotations();
        clearThePolyline();
        guoGuoAmapView.clear3DModels();
    }

    /**
     * Parses each trace coding into entities, then groups them and requests the road route; also
     * used as the fallback from onError. deliveryLocation is parsed only outside real-time mode,
     * so in that mode it keeps whatever it held.
     */
    private void initViewByLDData() {
        if (mBagObject == null || mBagObject.extPackageAttr == null) {
            return;
        }
        if (mBagObject.extPackageAttr.SERVICE_PROVIDER_SERVICE != null) {
            serviceType = mBagObject.extPackageAttr.SERVICE_PROVIDER_SERVICE.type;
            serviceTypeDesc = TextUtils.isEmpty(mBagObject.extPackageAttr.SERVICE_PROVIDER_SERVICE.typeDesc) ? "" : mBagObject.extPackageAttr.SERVICE_PROVIDER_SERVICE.typeDesc;
        }
        startLocation = LogisticCheckUtil.parse(mBagObject.extPackageAttr.TRACE_SERVICE.START_TRACE_CODING);
        passLocations = LogisticCheckUtil.parse(mBagObject.extPackageAttr.TRACE_SERVICE.PAST_TRACE_CODING);
        endLocation = LogisticCheckUtil.parse(mBagObject.extPackageAttr.TRACE_SERVICE.END_TRACE_CODING);
        predictionLocations = LogisticCheckUtil.parse(mBagObject.extPackageAttr.TRACE_SERVICE.PREDICT_TRACE_CODING);
        crossBorderLocations = LogisticCheckUtil.parse(mBagObject.extPackageAttr.TRACE_SERVICE.CROSS_BORDER_SERVICE);

        if (!mBagObject.extPackageAttr.TRACE_SERVICE.REAL_TIME_TRACE) {
            deliveryLocation = LogisticCheckUtil.parse(mBagObject.extPackageAttr.TRACE_SERVICE.XJY_TRACE_CODING);
        }
        stationLocation = LogisticCheckUtil.parse(mBagObject.extPackageAttr.TRACE_SERVICE.LASTONE_TRACE_CODING);
        makeMapData();
    }

    private void setMapZoomLevel() {
        // Example: a status whose order is at or below DELIVERING's gets max zoom 19; any later
        // status gets 12.
        if (UsrLogisticStatus.DELIVERING.getOrder() >= statusReqCode) {
            guoGuoAmapView.setMaxZoomLevel(ZOOM_LEVEL_STREET);
            return;
        }
        guoGuoAmapView.setMaxZoomLevel(ZOOM_LEVEL_AREA);
    }

    /**
     * 创建数据结构
     */
    private void makeMapData() {
        // Grouping must finish before the request, because queryGaoDeRouteWay sends the grouped
        // lists.
        assembleMapPoint();
        queryGaoDeRouteWay();
    }


    /**
     * 设置地图显示区域
     */
    private void setMapRect(int left, int top, int right, int bottom, boolean animate) {
        // Packs the pixel paddings, tilt, animation flag and current framing points into one
        // framing request for the map view.
        RectParams rectParams = new RectParams();
        rectParams.paddingTop = top;
        rectParams.paddingBottom = bottom;
        rectParams.paddingLeft = left;
        rectParams.paddingRight = right;
        rectParams.tilt = MAP_TILT;
        rectParams.points = mapCenterCoordinateList;
        rectParams.animate = animate;
        guoGuoAmapView.setMapRect(rectParams);
    }

    /**
     * Top padding is 140 dp, plus the status bar height under an immersive status bar, plus 30 dp
     * when exception tips exist. Bottom padding is screen height minus heightOffset plus 10 dp;
     * for example a 2000 px screen and heightOffset 1200 give 800 px plus 10 dp.
     */
    public void setCurrentMapRect(int heightOffset, boolean animate) {
        int topOffset = DensityUtil2.dp2px(mContext, MAP_DEFAULT_TOP);
        if(ViewStubUtil.isImmersiveStatusBar()){
            topOffset+= ScreenUtil.getStatusBarHeight(mContext);
        }
        if (ExceptionTipsManager.hasExceptionTips(mContext, mBagObject)) {
            topOffset += DensityUtil2.dp2px(mContext, MAP_EXCEPTION_TOP_OFFSET);
        }
        int bottomOffset = ScreenUtil.getDisplayMetrics(mContext).heightPixels - heightOffset + DensityUtil2.dp2px(mContext, MAP_DEFAULT_BOTTOM);
        int leftOffset = DensityUtil2.dp2px(mContext, MAP_DEFAULT_LEFT);
        int rightOffset = DensityUtil2.dp2px(mContext, MAP_DEFAULT_RIGHT);
        setMapRect(leftOffset, topOffset, rightOffset, bottomOffset, animate);
    }

    /**
     * Frames with LogisticDetailRecycleView.originStatus and no animation; route and store
     * rendering wait for the callback this framing triggers.
     */
    private void setDefaultMapStatus() {
        setCurrentMapRect(LogisticDetailRecycleView.originStatus, false);
    }


    /**
     * 按包裹状态组装已走过和未走过的轨迹点
     */
    private void assembleMapPoint() {
        // Order matters: setNormalCurrentLocation reads the lists that assemblePointData fills.
        assemblePointData();
        setNormalCurrentLocation();
        assembleArcAcrossPathList();
    }

    /**
     * Prefers the point in lastAcrossList, then the last passed point; if both lists are empty the
     * previous value is kept.
     */
    private void setNormalCurrentLocation() {
        if (lastAcrossList != null && lastAcrossList.size() > 0) {
            normalCurrentLocation = lastAcrossList.get(lastAcrossList.size() - 1);
        } else if (acrossList != null && acrossList.size() > 0) {
            normalCurrentLocation = acrossList.get(acrossList.size() - 1);
        }
    }

    /**
     * Splits the parsed locations by status code into passed (acrossList), animated last
     * (lastAcrossList) and pending (unAcrossList) points; a list not assigned in a branch keeps
     * its earlier value.
     */
    private void assemblePointData() {
        //已签收
        if (UsrLogisticStatus.SIGN.getStatus().equals(statusCode)) {
            // Signed: every known point counts as passed, including the courier position and the
            // receiving address.
            acrossList = LogisticCheckUtil.merge(startLocation,
                    passLocations,
                    deliveryLocation,
                    endLocation);
        }
        //配送站已到达
        else if (UsrLogisticStatus.AGENT_SIGN.getStatus().equals(statusCode)
                || UsrLogisticStatus.STA_DELIVERING.getStatus().equals(statusCode)) {
            // At the station: a missing or far station is skipped and the receiving address counts
            // as passed; otherwise the station ends the passed points and the predictions plus the
            // address are pending.
            if (isSiteLocationInvalid()) {
                acrossList = LogisticCheckUtil.merge(startLocation,
                        passLocations, endLocation);
            } else {
                acrossList = LogisticCheckUtil.merge(startLocation,
                        passLocations,
                        stationLocation);
                unAcrossList = LogisticCheckUtil.merge(new Object[]{predictionLocations, endLocation});
            }
        }
        //派件中
        else if (UsrLogisticStatus.DELIVERING.getStatus().equals(statusCode)) {
            // Delivering: the courier position alone is the passed point when present, otherwise
            // the start and passed sites.
            if (!isDeliveryLocationNull()) {
                acrossList = LogisticCheckUtil.merge(deliveryLocation);
            } else {
                acrossList = LogisticCheckUtil.merge(startLocation, passLocations);
            }
            unAcrossList = LogisticCheckUtil.merge(new Object[]{predictionLocations, endLocation});
            // 揽件和运输中 的绿色点从最后一个绿色点和下一个黑色点做动画 其他都直接走过
        } else {
            // Earlier statuses: with start S and passed sites P1 and P2, acrossList becomes [S,
            // P1] and lastAcrossList [P2], so the segment leaving P2 can be animated; a single
            // point only fills acrossList, and with no points nothing is pending either.
            List<LogisticDetailLatLngEntity> goAwayMergeList = LogisticCheckUtil.merge(startLocation,
                    passLocations);
            if (goAwayMergeList.size() > 1) {
                acrossList = LogisticCheckUtil.merge(new Object[]{goAwayMergeList.subList(0, goAwayMergeList.size() - 1)});
                lastAcrossList = LogisticCheckUtil.merge(goAwayMergeList.get(goAwayMergeList.size() - 1));
            } else if (goAwayMergeList.size() > 0) {
                acrossList = LogisticCheckUtil.merge(goAwayMergeList.get(0));
            }
            if (goAwayMergeList.size() > 0) {
                unAcrossList = LogisticCheckUtil.merge(new Object[]{predictionLocations, endLocation});
            }
        }
    }

    /**
     * Builds one two-point path from each cross-border point back to the start. A null entry,
     * failed merge or failed parse ends the loop and keeps the paths built so far;
     * arcAcrossPathList is created on first use and only appended to.
     */
    private void assembleArcAcrossPathList() {
        if (crossBorderLocations == null || crossBorderLocations.size() == 0 || startLocation == null) {
            return;
        }
        for (LogisticDetailLatLngEntity crossBorderEntity : crossBorderLocations) {
            if (crossBorderEntity == null) {
                return;
            }
            List<LogisticDetailLatLngEntity> addList = LogisticCheckUtil.merge(crossBorderEntity, startLocation);
            if (addList == null) {
                return;
            }
            List<LatLng> latList = LogisticCheckUtil.parse(new Object[]{addList});
            if (latList == null) {
                return;
            }
            if (arcAcrossPathList == null) {
                arcAcrossPathList = new ArrayList<>();
            }
            arcAcrossPathList.add(latList);
        }
    }

    /**
     * Chooses which points the map frames. Near the end of delivery the pending path is framed,
     * falling back to the last passed site plus the address; a signed package frames its passed
     * path. Otherwise, with allDistance 10000 and retainDistance 6000, more than half remains, so
     * the passed and last paths are framed; with 3000 remaining the pending path is framed.
     */
    private void setMapCenterCoordinate() {
        // 派件中和已到站时取未走过的路径，没有则取最后一个经过点到终点
        if (UsrLogisticStatus.DELIVERING.getStatus().equals(statusCode)
                || UsrLogisticStatus.AGENT_SIGN.getStatus().equals(statusCode)
                || UsrLogisticStatus.STA_DELIVERING.getStatus().equals(statusCode)) {
            if (unAcrossPathList == null || unAcrossPathList.size() == 0) {
                LogisticDetailLatLngEntity lastPassLocation = passLocations == null || passLocations.size() == 0 ?
                        null : passLocations.get(passLocations.size() - 1);
                List<LogisticDetailLatLngEntity> lastPassToEnd = LogisticCheckUtil.merge(new Object[]{lastPassLocation, endLocation});
                // This branch replaces the list object rather than filling it.
                mapCenterCoordinateList = LogisticCheckUtil.parse(new Object[]{lastPassToEnd});
            } else {
                mapCenterCoordinateList.addAll(unAcrossPathList);
            }

        } else if (UsrLogisticStatus.SIGN.getStatus().equals(statusCode)) {
            mapCenterCoordinateList.addAll(acrossPathList);
        } else {
            // 剩余距离超过全程一半时以已走过的路径为中心，否则以未走过的路径为中心
            if (retainDistance > allDistance / 2) {
                mapCenterCoordinateList.addAll(acrossPathList);
                mapCenterCoordinateList.addAll(lastAcrossPathList);
                // If nothing has been passed yet, the pending path is used so the frame is not
                // left empty when a pending path exists.
                if(mapCenterCoordinateList.size() == 0){
                    mapCenterCoordinateList.addAll(unAcrossPathList);
                }
            } else {
                mapCenterCoordinateList.addAll(unAcrossPathList);
            }
        }
        setStoreAdsMapRect();
    }

    /**
     * Adds the store position to the framing points only when both coordinates pass
     * ArcPathUtil.isValid.
     */
    private void setStoreAdsMapRect() {
        if (mStoreAds == null || mStoreAds.storePosition == null || !ArcPathUtil.isValid(mStoreAds.storePosition.traceLat) || !ArcPathUtil.isValid(mStoreAds.storePosition.traceLng)) {
            return;
        }
        mapCenterCoordinateList.add(new LatLng(mStoreAds.storePosition.traceLat, mStoreAds.storePosition.traceLng));
    }

    /**
     * Clears drawn lines and line models together, so the next draw starts from an empty list.
     */
    private void clearThePolyline() {
        guoGuoAmapView.clearLines();
        mapPolylines.clear();
    }

    /**
     * 清除地图标记
     */
    private void clearTheAnnotations() {
        // Resetting mShowStoreAds lets setStoreAdsAnnotation add the store marker again on the
        // next rebuild.
        guoGuoAmapView.clearMarkers();
        mapMarkers.clear();
        mShowStoreAds = false;
    }

    /**
     * Builds marker models into mapMarkers without drawing them. The station and delivery markers
     * read the route-derived paths and distance, so this runs after the route reply is processed.
     */
    private void setMapMarkersData() {
        addEndMarker();

        addStartMarker();

        addPassSiteMarker();

        addPredictionMarker();

        addEndStationMarker();

        addCrossBorderMarker();

        setStoreAdsAnnotation();
        showMapWeatherAnnotation();
    }

    /**
     * 跨境点标记
     */
    private void addCrossBorderMarker() {
        // Each cross-border point gets a bold text marker with an empty icon and its bubble turned
        // off.
        if (crossBorderLocations == null || crossBorderLocations.size() == 0) {
            return;
        }
        for (LogisticDetailLatLngEntity entity : crossBorderLocations) {
            AmapMarker amapMarker = MarkerFactory.create(mContext, entity.cityLat, entity.cityLng, R.drawable.logistic_detail_map_empty_no_size_icon, NormalMarkerTextStyle.BOLD, ZINDEX_CROSS_BORDER, getResources().getString(R.string.logistic_detail_map_cross_border_text), NormalMarkerTextStyle.BOLD, R.color.logistic_detail_map_logo_common_color, entity.display);
            ((NormalMarkerEntity) amapMarker.markerEntity.getMarkerEntity()).showBubble = false;
            mapMarkers.add(amapMarker);
        }
    }

    /**
     * Picks at most one station marker by status; AGENT_SIGN and STA_DELIVERING also need a usable
     * station, DELIVERING does not.
     */
    private void addEndStationMarker() {
        if (UsrLogisticStatus.AGENT_SIGN.getStatus().equals(statusCode)
                && !isSiteLocationInvalid()) {
            addEndStationAgentSignMarkers();
        } else if (UsrLogisticStatus.STA_DELIVERING.getStatus().equals(statusCode)
                && !isSiteLocationInvalid()) {
            AmapMarker amapMarker = MarkerFactory.create(mContext, stationLocation.cityLat, stationLocation.cityLng, 0,
                    MODEL_STATION_NAME, R.drawable.logistic_detail_3d_station, ZINDEX_DELIVERY_SITE, 0,
                    getResources().getString(R.string.logistic_detail_already_put_station, serviceTypeDesc),
                    creatToReceiveDistnceText(),
                    NormalMarkerStyle.CURRENT_POSITION, END_STATION_MARKER);
            mapMarkers.add(amapMarker);
        } else if (UsrLogisticStatus.DELIVERING.getStatus().equals(statusCode)) {
            addEndStationDeliveryMarker();
        }
    }

    /**
     * With a courier position: a moto model there plus the waiting-count marker. Without one: a
     * moto at the start of the pending path turned toward its end, added only when that path has
     * more than two points.
     */
    private void addEndStationDeliveryMarker() {
        if (!isDeliveryLocationNull()) {
            UtTracker.trackExposure("Page_CNMailDetail", "detail_map_gpsdisplay");
            AmapMarker amapMarker = MarkerFactory.create(mContext, deliveryLocation.cityLat, deliveryLocation.cityLng, 0, MODEL_MOTO_NAME,
                    R.drawable.logistic_detail_3d_moto, ZINDEX_DELIVERYING, 0, creatCurrentBubbleTopText(),
                    creatToReceiveDistnceText(),
                    NormalMarkerStyle.CURRENT_POSITION, END_STATION_MARKER);
            mapMarkers.add(amapMarker);
            addDeliveryWaitPackageMarker();
        } else {
            if (unAcrossPathList != null && unAcrossPathList.size() > 2) {
                LatLng startCoordinate = unAcrossPathList.get(0);
                LatLng endCoordinate = unAcrossPathList.get(unAcrossPathList.size() - 1);
                AmapMarker transportMarker = MarkerFactory.create(mContext, startCoordinate.latitude, startCoordinate.longitude, 0, MODEL_MOTO_NAME,
                        R.drawable.logistic_detail_3d_moto, ZINDEX_DELIVERYING, 0, creatCurrentBubbleTopText(), "",
                        NormalMarkerStyle.CURRENT_POSITION, END_STATION_MARKER);
                transportMarker.rotation = ArcPathUtil.calculateAngle(startCoordinate.latitude,
                        startCoordinate.longitude,
                        endCoordinate.latitude,
                        endCoordinate.longitude);
                mapMarkers.add(transportMarker);
            }
        }
    }

    /**
     * Places the waiting-count text halfway between the first and last pending points; for example
     * (30.0, 120.0) and (30.2, 120.4) give (30.1, 120.2). Skipped for empty text or a pending path
     * of two points or fewer.
     */
    private void addDeliveryWaitPackageMarker() {
        if (TextUtils.isEmpty(waitPackage)) {
            return;
        }
        if (unAcrossPathList == null || unAcrossPathList.size() <= 2) {
            return;
        }
        UtTracker.trackExposure("Page_CNMailDetail", "detail_goodscard_sortdisplay");
        LatLng startCoordinate = unAcrossPathList.get(0);
        LatLng endCoordinate = unAcrossPathList.get(unAcrossPathList.size() - 1);
        LatLng latLng = new LatLng((startCoordinate.latitude + endCoordinate.latitude) / 2, (startCoordinate.longitude + endCoordinate.longitude) / 2);
        AmapMarker amapMarker = MarkerFactory.create(mContext, latLng.latitude, latLng.longitude, R.drawable.logistic_detail_map_empty_no_size_icon
                , ZINDEX_WAIT_SEND_NUM, String.format(Locale.getDefault(), "前面还剩%1s单待派送", waitPackage));
        mapMarkers.add(amapMarker);
    }

    /**
     * 代理签收状态按服务类型展示站点标记
     */
    private void addEndStationAgentSignMarkers() {
        // Service type 2 gets the station model, 3 the cabinet model, any other value a flat
        // third-party icon; all share the same text and tag so bubble styling finds them.
        switch (serviceType) {
            case 2:
                AmapMarker amapMarker = MarkerFactory.create(mContext, stationLocation.cityLat, stationLocation.cityLng, 0,
                        MODEL_STATION_NAME, R.drawable.logistic_detail_3d_station, ZINDEX_DELIVERY_SITE, 0,
                        getResources().getString(R.string.logistic_detail_already_put_station, serviceTypeDesc),
                        creatToReceiveDistnceText(),
                        NormalMarkerStyle.CURRENT_POSITION, END_STATION_MARKER);
                mapMarkers.add(amapMarker);
                break;
            case 3:
                amapMarker = MarkerFactory.create(mContext, stationLocation.cityLat, stationLocation.cityLng, 0,
                        MODEL_CABINET_NAME, R.drawable.logistic_detail_3d_cabinet, ZINDEX_DELIVERY_SITE, 0,
                        getResources().getString(R.string.logistic_detail_already_put_station, serviceTypeDesc),
                        creatToReceiveDistnceText(),
                        NormalMarkerStyle.CURRENT_POSITION, END_STATION_MARKER);
                mapMarkers.add(amapMarker);
                break;
            default:
                amapMarker = MarkerFactory.create(mContext, stationLocation.cityLat, stationLocation.cityLng, R.drawable.logistic_detail_map_third_icon, null, 0, ZINDEX_DELIVERY_SITE, 0, getResources().getString(R.string.logistic_detail_already_put_station, serviceTypeDesc)
                        , creatToReceiveDistnceText(), NormalMarkerStyle.CURRENT_POSITION, END_STATION_MARKER);
                mapMarkers.add(amapMarker);
                break;
        }
    }

    /**
     * Predicted points get unpassed-site icons; only the one chosen by showPredictMapBubble also
     * gets the next-site label.
     */
    private void addPredictionMarker() {
        if (predictionLocations == null || predictionLocations.size() == 0) {
            return;
        }
        UtTracker.trackExposure("Page_CNMailDetail", "detail_map_predictiondisplay");
        for (int i = 0; i < predictionLocations.size(); i++) {
            LogisticDetailLatLngEntity entity = predictionLocations.get(i);
            if (showPredictMapBubble(i, entity)) {
                AmapMarker amapMarker = MarkerFactory.create(mContext, entity.cityLat, entity.cityLng, R.drawable.logistic_detail_map_marker_unpass_site_icon, null, ZINDEX_NO_PASS_SITE, getResources().getString(R.string.logistic_detail_map_next_site__text), null, R.color.logistic_detail_map_logo_next_site_color, entity.display);
                ((NormalMarkerEntity) amapMarker.markerEntity.getMarkerEntity()).showBubble = false;
                mapMarkers.add(amapMarker);
            } else {
                AmapMarker amapMarker = MarkerFactory.create(mContext, entity.cityLat, entity.cityLng, R.drawable.logistic_detail_map_marker_unpass_site_icon, ZINDEX_NO_PASS_SITE, null);
                mapMarkers.add(amapMarker);
            }
        }
    }

    /**
     * 第一个预测点 （最后一个绿点的下一个点）展示气泡并且与终点不一样
     */
    private boolean showPredictMapBubble(int index, LogisticDetailLatLngEntity entity) {
        // Index 0 is the point right after the last passed one; an empty label, or one equal to
        // the address label, gives no text.
        return index == 0
                && !TextUtils.isEmpty(entity.display)
                && !entity.display.equals(endLocation.display);
    }

    /**
     * Each passed site gets a plain passed-site icon with no text.
     */
    private void addPassSiteMarker() {
        if (passLocations == null || passLocations.size() == 0) {
            return;
        }
        for (int i = 0; i < passLocations.size(); i++) {
            LogisticDetailLatLngEntity entity = passLocations.get(i);
            AmapMarker amapMarker = MarkerFactory.create(mContext, entity.cityLat, entity.cityLng,
                    R.drawable.logistic_detail_map_marker_passed_site_icon, ZINDEX_ALREADY_SITE, null);
            mapMarkers.add(amapMarker);
        }
    }

    /**
     * Shows a truck model at the start, turned toward the address when one exists, while nothing
     * has moved yet; otherwise a start icon, the cang icon when isCangPei is set and the delivery
     * icon when it is not.
     */
    private void addStartMarker() {
        if (startLocation == null) {
            return;
        }
        if (needShowTransportStyle()) {
            AmapMarker transportMarker = MarkerFactory.create(mContext, startLocation.cityLat, startLocation.cityLng,
                    0, MODEL_TRUCK_NAME,
                    R.drawable.logistic_detail_3d_truck_transport, ZINDEX_CURRENT, 0,
                    creatCurrentBubbleTopText(),
                    TextUtils.isEmpty(startLocation.display) ? "" : getResources().getString(R.string.logistic_detail_current_position, startLocation.display),
                    NormalMarkerStyle.CURRENT_POSITION, START_MARKER);
            if (endLocation != null) {
                transportMarker.rotation = ArcPathUtil.calculateAngle(startLocation.cityLat,
                        startLocation.cityLng,
                        endLocation.cityLat,
                        endLocation.cityLng);
            }
            ((NormalMarkerEntity) transportMarker.markerEntity.getMarkerEntity()).rotation = MarkerFactory.getDefaultRotation();
            mapMarkers.add(transportMarker);
        } else {
            AmapMarker amapMarker = MarkerFactory.create(mContext, startLocation.cityLat, startLocation.cityLng, isCangPei ? R.drawable.logistic_detail_map_marker_cang_icon : R.drawable.logistic_detail_map_marker_delivery_icon, NormalMarkerTextStyle.BOLD, ZINDEX_START, getResources().getString(R.string.logistic_detail_map_delivery_text), NormalMarkerTextStyle.BOLD, R.color.logistic_detail_map_logo_common_color, startLocation.display);
            mapMarkers.add(amapMarker);
        }
    }

    /**
     * True only when at most one point is passed, nothing is animated, the status is none of the
     * four station or delivery states, and the start has no progress percentage; addStartMarker
     * has already checked startLocation.
     */
    private boolean needShowTransportStyle() {
        if ((acrossList == null || acrossList.size() < 2)
                && (lastAcrossList == null || lastAcrossList.size() == 0)
                && (!UsrLogisticStatus.SIGN.getStatus().equals(statusCode))
                && !UsrLogisticStatus.AGENT_SIGN.getStatus().equals(statusCode)
                && !UsrLogisticStatus.STA_DELIVERING.getStatus().equals(statusCode)
                && !UsrLogisticStatus.DELIVERING.getStatus().equals(statusCode)
                && startLocation.nextNodePercent == 0) {
            return true;
        }
        return false;
    }

    /**
     * Signed packages get the sign bubble; all others get an address marker.
     */
    private void addEndMarker() {
        if (endLocation == null) {
            return;
        }
        if (UsrLogisticStatus.SIGN.getStatus().equals(statusCode)) {
            addSignedEndMarker();
        } else {
            addUnsignEndMarker();
        }
    }

    private void addUnsignEndMarker() {
        // Between DELIVERING and AGENT_SIGN in status order the label is the generic
        // receive-address string; outside that range the address's own display text is shown.
        if (statusReqCode >= UsrLogisticStatus.DELIVERING.getOrder()
                && statusReqCode <= UsrLogisticStatus.AGENT_SIGN.getOrder()) {
            AmapMarker amapMarker = MarkerFactory.create(mContext, endLocation.cityLat, endLocation.cityLng,
                    R.drawable.logistic_detail_map_marker_receive_icon, NormalMarkerTextStyle.BOLD,
                    ZINDEX_END, getResources().getString(R.string.logistic_detail_map_receive_text), NormalMarkerTextStyle.BOLD,
                    R.color.logistic_detail_map_logo_common_color, getResources().getString(R.string.logistic_detail_receive_address_text));
            mapMarkers.add(amapMarker);
        } else {
            AmapMarker amapMarker = MarkerFactory.create(mContext, endLocation.cityLat, endLocation.cityLng,
                    R.drawable.logistic_detail_map_marker_receive_icon, NormalMarkerTextStyle.BOLD, ZINDEX_END, getResources().getString(R.string.logistic_detail_map_receive_text), NormalMarkerTextStyle.BOLD, R.color.logistic_detail_map_logo_common_color, endLocation.display);
            mapMarkers.add(amapMarker);
        }
    }

    private void addSignedEndMarker() {
        // The bubble shows the sign date text when a sign date is present, otherwise an empty
        // string.
        AmapMarker amapMarker = MarkerFactory.create(mContext, endLocation.cityLat, endLocation.cityLng,
                R.drawable.logistic_detail_map_marker_receive_icon, R.drawable.logistic_detail_info_window_sign_icon,
                null, null, 0, endLocation.display, NormalMarkerTextStyle.BOLD,
                (mBagObject.extPackageAttr != null && mBagObject.extPackageAttr.signDate != null) ? getResources().getString(R.string.logistic_detail_bubble_signed_text, mBagObject.extPackageAttr.signDate) : "",
                NormalMarkerStyle.SIGN_POSITION, ZINDEX_END, null, null);
        mapMarkers.add(amapMarker);
    }


    /**
     * 设置已走过路径线段
     * 设置未走过路径线段
     */
    public void setMapPolylineData() {
        addUnAcrossPolyLine();
        addLastAcrossPolyLine();
        addAcrossPolyLine();
        addArcAcrossPolyLine();
    }

    /**
     * Cross-border arcs are drawn geodesic and need at least two points; shorter paths are skipped
     * without ending the loop.
     */
    private void addArcAcrossPolyLine() {
        if (arcAcrossPathList == null || arcAcrossPathList.size() == 0) {
            return;
        }
        for (List<LatLng> arcPath : arcAcrossPathList) {
            if (arcPath == null || arcPath.size() < 2) {
                continue;
            }
            LineModel lineModel = new LineModel();
            lineModel.type = LineModel.TYPE_ARC;
            lineModel.setWidth(DEFAULT_LINE_WIDTH);
            lineModel.defaultColor = ACCROSS_LINE_COLOR;
            lineModel.points = arcPath;
            lineModel.geodesic = true;
            lineModel.zIndex = 1;
            mapPolylines.add(lineModel);
        }
    }

    /**
     * Signed packages draw the passed path with the two-colour gradient; others use the single
     * passed colour.
     */
    private void addAcrossPolyLine() {
        if (acrossPathList == null || acrossPathList.size() == 0) {
            return;
        }
        LineModel lineModel = new LineModel();
        lineModel.type = LineModel.TYPE_LINE;
        lineModel.setWidth(DEFAULT_LINE_WIDTH);
        lineModel.points = acrossPathList;
        lineModel.zIndex = 1;
        if (UsrLogisticStatus.SIGN.getStatus().equals(statusCode)) {
            List<Integer> colors = new ArrayList<>();
            colors.add(GEIDENT_LINE_START_COLOR);
            colors.add(GEIDENT_LINE_END_COLOR);
            lineModel.colors = colors;
        } else {
            lineModel.defaultColor = ACCROSS_LINE_COLOR;
        }
        mapPolylines.add(lineModel);
    }

    /**
     * The animated segment moves the truck model along lastAcrossPathList over
     * LAST_ACROSS_ANIM_TIME, with colours from unpassed to passed, and turns it at the end toward
     * the receiving address as seen from the segment's last point.
     */
    private void addLastAcrossPolyLine() {
        if (lastAcrossPathList == null || lastAcrossPathList.size() == 0) {
            return;
        }
        LineModel lineModel = new LineModel();
        lineModel.setWidth(DEFAULT_LINE_WIDTH);
        lineModel.points = lastAcrossPathList;
        List<Integer> colors = new ArrayList<>();
        colors.add(UNACCROSS_LINE_COLOR);
        colors.add(ACCROSS_LINE_COLOR);
        lineModel.colors = colors;
        lineModel.type = LineModel.TYPE_MARKER;
        ArrowModel arrowModel = new ArrowModel();
        arrowModel.model = MarkerFactory.loadModel(MODEL_TRUCK_NAME);
        arrowModel.iconRes = R.drawable.logistic_detail_3d_truck_transport;
        lineModel.model3d = arrowModel;
        LatLng last = lastAcrossPathList.get(lastAcrossPathList.size() - 1);
        lineModel.endRotation = ArcPathUtil.calculateAngle(last.latitude,
                last.longitude,
                endLocation.cityLat,
                endLocation.cityLng);
        lineModel.moveDuration = LAST_ACROSS_ANIM_TIME;
        lineModel.markerVisible = true;

        lineModel.zIndex = 3;
        setLastAcrossPolyLineBubble(lineModel);
        mapPolylines.add(lineModel);
    }

    /**
     * normalCurrentShowPosition is the last point of the animated segment. The end marker placed
     * there carries the current-position bubble and the LAST_ACROSS_POLY_MARKER tag so bubble
     * styling can find it. Its title is the go-away text when showGoAwayDesc holds, else the
     * current-position text when a label exists, else null.
     */
    private void setLastAcrossPolyLineBubble(LineModel lineModel) {
        normalCurrentShowPosition = lastAcrossPathList == null || lastAcrossPathList.size() == 0 ?
                null : lastAcrossPathList.get(lastAcrossPathList.size() - 1);

        if (normalCurrentShowPosition == null) {
            return;
        }
        String title = null;
        if (showGoAwayDesc()) {
            title = getResources().getString(R.string.logistic_detail_go_away_position, normalCurrentLocation.display);
        } else if ((normalCurrentLocation != null && !TextUtils.isEmpty(normalCurrentLocation.display))) {
            title = getResources().getString(R.string.logistic_detail_current_position, normalCurrentLocation.display);
        }
        lineModel.endMarker = MarkerFactory.create(mContext,
                normalCurrentShowPosition.latitude,
                normalCurrentShowPosition.longitude,
                R.drawable.logistic_detail_map_empty_icon,
                null, 0,
                ZINDEX_CURRENT, 0,
                creatCurrentBubbleTopText(),
                title, NormalMarkerStyle.CURRENT_POSITION, LAST_ACROSS_POLY_MARKER);
        ((NormalMarkerEntity) lineModel.endMarker.markerEntity.getMarkerEntity()).rotation = MarkerFactory.getDefaultRotation();
    }

    /**
     * True only for a current location with progress and a non-empty label, on a package
     * LogisticCheckUtil does not report as go-away.
     */
    private boolean showGoAwayDesc() {
        return normalCurrentLocation != null
                && normalCurrentLocation.nextNodePercent != 0
                && !TextUtils.isEmpty(normalCurrentLocation.display)
                && !LogisticCheckUtil.isGoAwayPackage(mBagObject);
    }

    /**
     * Needs at least two points. While delivering without a courier position, only the first and
     * last points are kept as a geodesic two-point line; otherwise the full pending path is drawn.
     */
    private void addUnAcrossPolyLine() {
        if (unAcrossPathList == null || unAcrossPathList.size() < 2) {
            return;
        }
        LineModel lineModel = new LineModel();
        lineModel.type = LineModel.TYPE_LINE;
        lineModel.setWidth(DEFAULT_LINE_WIDTH);
        lineModel.defaultColor = UNACCROSS_LINE_COLOR;
        lineModel.zIndex = 2;
        if (UsrLogisticStatus.DELIVERING.getStatus().equals(statusCode)
                && isDeliveryLocationNull()) {
            List<LatLng> startEndPosition = new ArrayList<LatLng>();
            startEndPosition.add(unAcrossPathList.get(0));
            startEndPosition.add(unAcrossPathList.get(unAcrossPathList.size() - 1));
            lineModel.points = startEndPosition;
            lineModel.geodesic = true;
        } else {
            lineModel.points = unAcrossPathList;
        }
        mapPolylines.add(lineModel);
    }

    /**
     * FAILED status takes precedence over any temporality service; with neither, the default
     * no-ETA string is used.
     */
    private String creatCurrentBubbleTopText() {
        //处理异常
        if (UsrLogisticStatus.FAILED.getStatus().equals(statusCode)) {
            return getResources().getString(R.string.logistic_no_eta_exception);
        }
        if (LogisticCheckUtil.hasTemporalityService(mBagObject)) {
            return mBagObject.extPackageAttr.TEMPORALITY_SERVICE.get(0).desc;
        }
        return getResources().getString(R.string.logistic_no_eta);
    }

    /**
     * 剩余距离文案，不足一公里按米展示
     */
    private String creatToReceiveDistnceText() {
        // Example: 850.7 is cast to 850 metres; 12345.6 becomes (int) 12345 / 1000.0 = 12.345 km.
        // Values rejected by ArcPathUtil.isValid give an empty string.
        if (!ArcPathUtil.isValid(retainDistance)) {
            return "";
        }
        if (retainDistance < UNIT_ONE_KM) {
            return getResources().getString(R.string.logistic_detail_remain_distance_meter, String.valueOf((int) retainDistance));
        }
        return getResources().getString(R.string.logistic_detail_remain_distance_kilo, String.valueOf((double) (int) retainDistance / 1000.0));
    }

    /**
     * 组装要传递的coordinates参数
     */
    public void queryGaoDeRouteWay() {
        // Sends passed, last and pending points in that order; handleGaodeResponseData slices the
        // returned entries by the same list sizes, so the grouping must not change between request
        // and reply. Nothing is sent when all three are empty.
        List<LogisticDetailLatLngEntity> normalList = LogisticCheckUtil.merge(acrossList, lastAcrossList, unAcrossList);
        if (normalList == null || normalList.size() == 0) {
            return;
        }
        if (mGaodeBusiness == null) {
            mGaodeBusiness = new GaodeBusiness(mContext);
        }
        mGaodeBusiness.requestRoute(JSONObject.toJSONString(normalList), this);
    }

    /**
     * Each timer tick lands here with the package's order code; an empty code sends nothing.
     */
    public void queryRealTimePath(String orderCode) {
        if (TextUtils.isEmpty(orderCode)) {
            return;
        }
        if (mGaodeBusiness == null) {
            mGaodeBusiness = new GaodeBusiness(mContext);
        }
        mGaodeBusiness.requestRealTime(orderCode, this);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object obj) {
        // Request type 16 is the route reply and 17 the live path reply; other types are ignored.
        if (requestType == 16) {
            handleGaodeResponseData((MtopTaobaoLogisticsdetailserviceQueryGaoDoDirectionInfoResponse) baseOutDo);
        } else if (requestType == 17) {
            handleRealTimeReponseData((MtopTaobaoLogisticsdetailserviceRealTimeGaoDeDirectionInfoResponse) baseOutDo);
        }

    }

    /**
     * A reply without a result is dropped and the map stays as it was; otherwise start, end and
     * current positions plus the paths are replaced before rendering.
     */
    private void handleRealTimeReponseData(MtopTaobaoLogisticsdetailserviceRealTimeGaoDeDirectionInfoResponse response) {
        if (isRealTimeResponseInvalid(response)) {
            return;
        }
        UtTracker.trackExposure("Page_CNMailDetail", "detail_map_trailsuccessdisplay");
        RealTimeGaoDeDirectionInfoResultData directionInfoResultData = response.getData().result;
        startLocation = LogisticCheckUtil.parse(directionInfoResultData.startPoint);
        endLocation = LogisticCheckUtil.parse(directionInfoResultData.endPoint);
        realTimeCurrentLocation = LogisticCheckUtil.parse(directionInfoResultData.currentPoint);
        assembleRealTimePathList(directionInfoResultData);
        renderRealTimeMapElements();
    }

    /**
     * First reply, when neither keyed line is on the map: full rebuild with framing, keyed lines,
     * markers and bubbles. Later replies only move the existing lines and the live marker.
     */
    private void renderRealTimeMapElements() {
        Marker moto = guoGuoAmapView.getMarker(REAL_TIME_MARKER);
        Polyline greenLine = guoGuoAmapView.getNormalLine(REAL_TIME_ACROSS_LINE);
        Polyline blackLine = guoGuoAmapView.getNormalLine(REAL_TIME_UNACROSS_LINE);
        if (greenLine == null && blackLine == null) {
            resetMapViewElements();
            setMapCenterCoordinate();
            setDefaultMapStatus();
            setRealTimePolylines();
            setRealTimeAnnotations();
            guoGuoAmapView.drawPolyLines(mapPolylines);
            guoGuoAmapView.refreshMarkOptions(mapMarkers);
            renderBubble();
        } else {
            if (greenLine != null) {
                greenLine.setPoints(acrossPathList);
            }
            if (blackLine != null) {
                blackLine.setPoints(unAcrossPathList);
            }
            if (moto != null) {
                guoGuoAmapView.setMarkerAndModelPosition(REAL_TIME_MARKER, realTimeCurrentLocation.cityLat, realTimeCurrentLocation.cityLng);
            }
        }
    }

    /**
     * A missing direction keeps the previous path list, so one half can update while the other
     * stays.
     */
    private void assembleRealTimePathList(RealTimeGaoDeDirectionInfoResultData directionInfoResultData) {
        if (directionInfoResultData.passPackageMapDirection != null) {
            acrossPathList = LogisticCheckUtil.parse(directionInfoResultData.passPackageMapDirection).polylineList;
        }
        if (directionInfoResultData.futurePackageMapDirection != null) {
            unAcrossPathList = LogisticCheckUtil.parse(directionInfoResultData.futurePackageMapDirection).polylineList;
        }
    }

    private boolean isRealTimeResponseInvalid(MtopTaobaoLogisticsdetailserviceRealTimeGaoDeDirectionInfoResponse response) {
        return response == null || response.getData() == null
                || response.getData().result == null;
    }

    private void handleGaodeResponseData(MtopTaobaoLogisticsdetailserviceQueryGaoDoDirectionInfoResponse response) {
        if (isGaodeWayResponseInvalid(response)) {
            return;
        }
        List<LogisticDetailGaodeEntity> routePointList = LogisticCheckUtil.parseGaodeRoutes(response.getData().result);

        if (routePointList == null || routePointList.size() == 0) {
            return;
        }
        setAllDistanceByRouteData(routePointList);
        // Entries are indexed in the order the points were sent. Example: 3 passed, 1 last and 2
        // pending points with 5 returned entries give acrossSize 2 (entries 0 and 1), the last
        // path from entry 2, and the pending path from entries 3 and 4.
        int acrossSize = acrossList != null && acrossList.size() != 0 ? acrossList.size() - 1 : 0;
        assembleAcrossPathList(routePointList, acrossSize);
        assembleLastAcrossPathList(routePointList, acrossSize);
        int unAcrossSize = unAcrossList != null && unAcrossList.size() != 0 ? unAcrossList.size() : 0;
        assembleUnAcrossPathList(routePointList, unAcrossSize);
        // The progress percentage is applied only when the current point has one.
        if (normalCurrentLocation != null && normalCurrentLocation.nextNodePercent != 0) {
            fixPathListByPredictPercent(routePointList, normalCurrentLocation.nextNodePercent, unAcrossSize);
        }
        resetMapViewElements();
        setMapCenterCoordinate();

        // Either callback may fire first; each clears both fields so markers and lines are built
        // once per reply.
        mMapRectSameListener = new GuoGuoAmapView.RectSameListener() {
            @Override
            public void onRectSame() {
                mMapRectSameListener = null;
                mMapLoadedStabledListener = null;
                showMarkerAndLineWhenStable();
            }
        };

        mMapLoadedStabledListener = new MapLoadedStabledListener() {
            @Override
            public void onMapStable() {
                mMapRectSameListener = null;
                mMapLoadedStabledListener = null;
                showMarkerAndLineWhenStable();
            }
        };
        // Listeners are set before framing, so the callback raised by the new frame finds them.
        setDefaultMapStatus();

    }

    private void showMarkerAndLineWhenStable() {
        if (lastAcrossPathList != null && lastAcrossPathList.size() > 0) {
            // foursequare is the ground length of a quarter screen width at the current scale; 10
            // per pixel across 1080 px gives 2700. The animated segment is split at the index
            // found for that length: its head joins the passed path and the rest stays animated,
            // both sharing the split point so the lines meet.
            float foursequare = guoGuoAmapView.getScalePerPixel() * ScreenUtil.getDisplayMetrics(mContext).widthPixels / 4;
            int indexAcrossSize = LogisticCheckUtil.findIndexByDistance(lastAcrossPathList, foursequare);
            if (acrossPathList != null) {
                acrossPathList.addAll(lastAcrossPathList.subList(0, indexAcrossSize + 1));
            }
            lastAcrossPathList = lastAcrossPathList.subList(indexAcrossSize, lastAcrossPathList.size());
        }
        setMapPolylineData();
        setMapMarkersData();
        guoGuoAmapView.drawPolyLines(mapPolylines);
        guoGuoAmapView.refreshMarkOptions(mapMarkers);
        // The bubble goes on the markers just drawn; renderBubble finds none before this.
        renderBubble();
    }


    /**
     * 线与全程路线有偏差，通过 predictPercent 进行补充
     *
     * @param percent        nextNodePercent
     */
    private void fixPathListByPredictPercent(List<LogisticDetailGaodeEntity> routePointList, double percent, int unAcrossSize) {
        // Applies only up to TRANSPORT status, with pending entries and a non-zero percent.
        // Example: a first pending entry of "2000" with percent 0.25 gives 500; the pending path
        // is split at the index for that length, its head joins the last path, and retainDistance
        // drops by 500. A distance that fails to parse leaves the lists unchanged.
        if (statusReqCode > UsrLogisticStatus.TRANSPORT.getOrder() || unAcrossSize == 0 || percent == 0) {
            return;
        }
        LogisticDetailGaodeEntity unAcrossEntity = routePointList.get(routePointList.size() - unAcrossSize);
        try {
            float length = (float) (Double.parseDouble(unAcrossEntity.totalDistnce) * percent);
            int indexUnAcrossSize = LogisticCheckUtil.findIndexByLength(unAcrossPathList, length);
            lastAcrossPathList.addAll(unAcrossPathList.subList(0, indexUnAcrossSize + 1));
            unAcrossPathList = unAcrossPathList.subList(indexUnAcrossSize, unAcrossPathList.size());
            retainDistance -= length;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes the last unAcrossSize entries, collecting their polylines and summing their distances
     * into retainDistance, which starts from 0. Unparsable distances are logged and skipped; fewer
     * entries than unAcrossSize leaves both empty.
     */
    private void assembleUnAcrossPathList(List<LogisticDetailGaodeEntity> routePointList, int unAcrossSize) {
        retainDistance = 0;
        unAcrossPathList = new ArrayList<>();
        if (routePointList.size() < unAcrossSize) {
            return;
        }
        for (int i = routePointList.size() - unAcrossSize; i < routePointList.size(); i++) {
            LogisticDetailGaodeEntity gaodeEntity = routePointList.get(i);
            if (gaodeEntity != null) {
                if (isGaodeRouteEntityValid(gaodeEntity)) {
                    unAcrossPathList.addAll(gaodeEntity.polylineList);
                }
                try {
                    retainDistance += Double.parseDouble(gaodeEntity.totalDistnce);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The entry right after the passed ones becomes the animated path, only when a last point
     * exists and that index is in range.
     */
    private void assembleLastAcrossPathList(List<LogisticDetailGaodeEntity> routePointList, int acrossSize) {
        lastAcrossPathList = new ArrayList<>();
        if (acrossSize >= routePointList.size() ||
                lastAcrossList == null ||
                lastAcrossList.size() == 0) {
            return;
        }
        LogisticDetailGaodeEntity gaodeEntity = routePointList.get(acrossSize);
        if (isGaodeRouteEntityValid(gaodeEntity)) {
            lastAcrossPathList.addAll(gaodeEntity.polylineList);
        }

    }

    /**
     * The first acrossSize entries form the passed path; null or empty entries add nothing.
     */
    private void assembleAcrossPathList(List<LogisticDetailGaodeEntity> routePointList, int acrossSize) {
        acrossPathList = new ArrayList<>();
        if (acrossSize > routePointList.size()) {
            return;
        }

        for (int i = 0; i < acrossSize; i++) {
            LogisticDetailGaodeEntity gaodeEntity = routePointList.get(i);
            if (isGaodeRouteEntityValid(gaodeEntity)) {
                acrossPathList.addAll(gaodeEntity.polylineList);
            }
        }
    }

    private boolean isGaodeRouteEntityValid(LogisticDetailGaodeEntity gaodeEntity) {
        return gaodeEntity != null && gaodeEntity.polylineList != null && gaodeEntity.polylineList.size() > 0;
    }

    /**
     * Adds each entry's distance text to allDistance; unparsable values are logged and skipped.
     */
    private void setAllDistanceByRouteData(List<LogisticDetailGaodeEntity> routePointList) {
        for (LogisticDetailGaodeEntity entity : routePointList) {
            try {
                allDistance += Double.parseDouble(entity.totalDistnce);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty result list also counts as invalid, so no slicing runs on it.
     */
    private boolean isGaodeWayResponseInvalid(MtopTaobaoLogisticsdetailserviceQueryGaoDoDirectionInfoResponse response) {
        return response == null || response.getData() == null
                || response.getData().result == null
                || response.getData().result.size() == 0;
    }

    /**
     * Only the live path request is handled: if no live line was ever drawn the static route is
     * built from package data, and polling stops either way. Route request failures leave the map
     * as it is.
     */
    @Override
    public void onError(int requestType, MtopResponse response, Object obj) {
        if (requestType == 17) {
            UtTracker.trackExposure("Page_CNMailDetail", "detail_map_trailfaildisplay");
            Polyline greenLine = guoGuoAmapView.getNormalLine(REAL_TIME_ACROSS_LINE);
            Polyline blackLine = guoGuoAmapView.getNormalLine(REAL_TIME_UNACROSS_LINE);
            if (greenLine == null && blackLine == null) {
                this.initViewByLDData();
            }
            cancelTimer();
        }
    }

    /**
     * Lines get keys so later ticks can find and move them; an empty path adds no line, and with
     * both missing the next reply rebuilds.
     */
    private void setRealTimePolylines() {
        if (acrossPathList != null && acrossPathList.size() > 0) {
            LineModel greenModel = new LineModel();
            greenModel.type = LineModel.TYPE_LINE;
            greenModel.setWidth(DEFAULT_LINE_WIDTH);
            greenModel.defaultColor = ACCROSS_LINE_COLOR;
            greenModel.points = acrossPathList;
            greenModel.zIndex = 1;
            greenModel.key = REAL_TIME_ACROSS_LINE;
            mapPolylines.add(greenModel);
        }

        if (unAcrossPathList != null && unAcrossPathList.size() > 0) {
            LineModel blackModel = new LineModel();
            blackModel.type = LineModel.TYPE_LINE;
            blackModel.setWidth(DEFAULT_LINE_WIDTH);
            blackModel.defaultColor = UNACCROSS_LINE_COLOR;
            blackModel.points = unAcrossPathList;
            blackModel.zIndex = 2;
            blackModel.key = REAL_TIME_UNACROSS_LINE;
            mapPolylines.add(blackModel);
        }
    }

    /**
     * Live mode uses fixed labels for start and end. The courier marker is a truck model in the
     * DJD scene, turned toward the second pending point when the path has more than two points,
     * and a moto model otherwise. The store marker is added last.
     */
    private void setRealTimeAnnotations() {
        if (startLocation != null) {
            mapMarkers.add(MarkerFactory.create(mContext, startLocation.cityLat, startLocation.cityLng,
                    R.drawable.logistic_detail_map_marker_delivery_icon, NormalMarkerTextStyle.BOLD, ZINDEX_START, getResources().getString(R.string.logistic_detail_map_delivery_text), NormalMarkerTextStyle.BOLD, R.color.logistic_detail_map_logo_common_color, "起始点"));
        }
        if (endLocation != null) {
            mapMarkers.add(MarkerFactory.create(mContext, endLocation.cityLat, endLocation.cityLng,
                    R.drawable.logistic_detail_map_marker_receive_icon, NormalMarkerTextStyle.BOLD, ZINDEX_END, getResources().getString(R.string.logistic_detail_map_receive_text), NormalMarkerTextStyle.BOLD, R.color.logistic_detail_map_logo_common_color, "收件位置"));
        }

        if (realTimeCurrentLocation != null) {
            AmapMarker transportMarker;
            if (isDJDScene) {
                transportMarker = MarkerFactory.create(mContext, realTimeCurrentLocation.cityLat, realTimeCurrentLocation.cityLng,
                        0, MODEL_TRUCK_NAME,
                        R.drawable.logistic_detail_3d_truck_delivering, ZINDEX_DELIVERYING, 0,
                        "快马加鞭派送中",
                        REAL_TIME_CURRENT_MARKER);
                if (unAcrossPathList != null && unAcrossPathList.size() > 2) {
                    LatLng nextPoint = unAcrossPathList.get(1);
                    transportMarker.rotation = ArcPathUtil.calculateAngle(realTimeCurrentLocation.cityLat,
                            realTimeCurrentLocation.cityLng,
                            nextPoint.latitude,
                            nextPoint.longitude);
                }
            } else {
                transportMarker = MarkerFactory.create(mContext, realTimeCurrentLocation.cityLat, realTimeCurrentLocation.cityLng,
                        0, MODEL_MOTO_NAME,
                        R.drawable.logistic_detail_3d_moto, ZINDEX_DELIVERYING, 0,
                        "快马加鞭派送中",
                        REAL_TIME_CURRENT_MARKER);
            }

            mapMarkers.add(transportMarker);
        }
        setStoreAdsAnnotation();
    }

    /**
     * Returns true only when the store marker was already added since the last clear; false
     * follows both the no-data case and a fresh addition, after which the new marker is the last
     * entry of mapMarkers. The logo url is sized to a 24 dp square, and the marker is clickable
     * only with a store url.
     */
    private boolean setStoreAdsAnnotation() {
        if (mShowStoreAds) {
            return true;
        }
        if (mStoreAds == null || TextUtils.isEmpty(mStoreAds.storeLogoUrl) || mStoreAds.storePosition == null || !ArcPathUtil.isValid(mStoreAds.storePosition.traceLat) || !ArcPathUtil.isValid(mStoreAds.storePosition.traceLng)) {
            return false;
        }
        UtTracker.trackExposure("Page_CNMailDetail", "detail_gpsshopdisplay");
        AmapMarker storeMarker = new AmapMarker();
        storeMarker.latitude = mStoreAds.storePosition.traceLat;
        storeMarker.longitude = mStoreAds.storePosition.traceLng;
        MapMarkerNormalView normalView = new MapMarkerNormalView(mContext);
        NormalMarkerEntity normalEntity = new NormalMarkerEntity();
        normalEntity.markerStyle = NormalMarkerStyle.RED_PACKET;
        normalView.setMarkerEntity(normalEntity);
        normalEntity.markerIcon = new ImageEntity(UrlBuilder.build(ImageStrategyDecider.decideUrl(mStoreAds.storeLogoUrl, DensityUtil2.dp2px(mContext, 24), DensityUtil2.dp2px(mContext, 24), null)));
        if (TextUtils.isEmpty(mStoreAds.storeName)) {
            normalEntity.text = getResources().getString(R.string.logistic_detail_see_more);
        } else {
            normalEntity.text = mStoreAds.storeName;
        }

        if (!TextUtils.isEmpty(mStoreAds.storeUrl)) {
            storeMarker.jumpUrl = mStoreAds.storeUrl;
            normalEntity.clickable = true;
            storeMarker.clickType = AmapMarker.CLICK_TYPE.STORE_ADS_JUMP;
        }
        storeMarker.markerEntity = normalView;
        storeMarker.priority = ZINDEX_STORE;
        mapMarkers.add(storeMarker);
        AdsExposureTracker.getInstance().trackExposure(mStoreAds.utLdArgs);
        mShowStoreAds = true;
        return false;
    }

    /**
     * Puts a weather marker at the current location, needing both weather data and a current
     * location. Particle weather reads a config value with a non-empty default: a non-empty value
     * picks the OpenGL particle view, otherwise the plain particle view; either is also inserted
     * as first child of this layout, beneath the map view. Other weather uses a Lottie view as a
     * marker only.
     */
    private void showMapWeatherAnnotation() {
        BaseWeather weather = LogisticCheckUtil.getWeather(mBagObject);
        if (weather == null || normalCurrentLocation == null) {
            return;
        }
        HashMap<String, String> args = new HashMap<>();
        args.put("weatherCode", weather.weatherCode);
        UtTracker.trackExposure("Page_CNMailDetail", "detail_weatherdisplaysmall", args);
        AmapMarker weatherMarker = new AmapMarker();
        weatherMarker.latitude = normalCurrentLocation.cityLat;
        weatherMarker.longitude = normalCurrentLocation.cityLng;
        if (LogisticCheckUtil.isParticleWeather(weather)) {
            String partical = ConfigManager.getInstance().getConfig("logistic_detail", "logistic_detail_map_partical_weather_opengl_config_521", "123");
            if (!TextUtils.isEmpty(partical)) {
                MapMarkerOpenGlParticalView openGLPartical = new MapMarkerOpenGlParticalView(mContext);
                MapMarkerEntity entity = new MapMarkerEntity(weather);
                openGLPartical.setMarkerEntity(entity);
                weatherMarker.markerEntity = openGLPartical;
                mapMarkers.add(weatherMarker);
                addView(openGLPartical, 0);
            } else {
                MapMarkerParticalView markerParticalView = new MapMarkerParticalView(mContext);
                MapMarkerEntity entity = new MapMarkerEntity(weather);
                markerParticalView.setMarkerEntity(entity);
                weatherMarker.markerEntity = markerParticalView;
                mapMarkers.add(weatherMarker);
                addView(markerParticalView, 0);
            }
        } else {
            MapMarkerLottieView markerLottieView = new MapMarkerLottieView(mContext);
            LottieMarkerEntity entity = new LottieMarkerEntity(weather);
            markerLottieView.setMarkerEntity(entity);
            weatherMarker.markerEntity = markerLottieView;
            mapMarkers.add(weatherMarker);
        }
    }

    public void setAmapSingleTapListener(AmapSingleTapListener listener) {
        mAmapSingleTapListener = listener;
    }

    /**
     * A zero latitude or longitude counts as no courier position.
     */
    private boolean isDeliveryLocationNull() {
        return deliveryLocation == null || deliveryLocation.cityLat == 0 || deliveryLocation.cityLng == 0;
    }

    /**
     * A station is unusable when missing, at a zero coordinate, or more than 1500 from the
     * receiving address by ArcPathUtil.calculateDistance; each far result records an exposure
     * event, and this runs from both point grouping and marker building.
     */
    public boolean isSiteLocationInvalid() {
        if (stationLocation == null || stationLocation.cityLat == 0 || stationLocation.cityLng == 0) {
            return true;
        }
        double seat = ArcPathUtil.calculateDistance(stationLocation.cityLng, stationLocation.cityLat, endLocation.cityLng, endLocation.cityLat);
        if (seat > STAION_LOCATION_EXCEPTION_MAX_DISTANCE) {
            UtTracker.trackExposure("Page_CNMailDetail", "detail_inboundundisplay");
            return true;
        }
        return false;
    }

    /**
     * Forwards lifecycle calls to the map view; timer cleanup happens in onDetachedFromWindow
     * instead.
     */
    public void destroy() {
        if (guoGuoAmapView != null) {
            guoGuoAmapView.onDestroy();
        }
    }

    public void onDestroyView() {
        if (guoGuoAmapView != null) {
            guoGuoAmapView.onDestroyView();
        }
    }

    /**
     * Only stores the data; renderStoreAds must be called to frame and draw it.
     */
    public void resetStoreAdsData(AdsCodingEntity data) {
        mStoreAds = data;
    }

    /**
     * Adds the store position to the framing points, installs one-shot callbacks, then reframes.
     * On the first callback, unless setStoreAdsAnnotation reports an existing marker, the last
     * entry of mapMarkers is added to the map on its own, leaving the other markers untouched.
     */
    public void renderStoreAds() {
        setStoreAdsMapRect();
        mMapLoadedStabledStoreListener = new MapLoadedStabledListener() {
            @Override
            public void onMapStable() {
                mMapLoadedStabledStoreListener = null;
                mMapRectSameStoreListener = null;
                boolean marker = setStoreAdsAnnotation();
                if (!marker) {
                    guoGuoAmapView.addMarkerOptions(mapMarkers.get(mapMarkers.size() - 1));
                }

            }
        };
        mMapRectSameStoreListener = new GuoGuoAmapView.RectSameListener() {
            @Override
            public void onRectSame() {
                mMapLoadedStabledStoreListener = null;
                mMapRectSameStoreListener = null;
                boolean marker = setStoreAdsAnnotation();
                if (!marker) {
                    guoGuoAmapView.addMarkerOptions(mapMarkers.get(mapMarkers.size() - 1));
                }
            }
        };
        setDefaultMapStatus();
    }

    /**
     * One-method callback for the map's stable event, held in the two listener fields.
     */
    private interface MapLoadedStabledListener {
        void onMapStable();
    }

    /**
     * Parses both ad entities and hands them to StrategyManager. If StrategyManager reports ad
     * data, nothing is restyled here; otherwise a titled ad bubble uses type 1 and every other
     * case type 2.
     */
    public void renderBubble() {
        mAdsDto = AdsEntityManager.parseAdsEntity(mBagObject.extPackageAttr.ADS_SERVICE_V2, "bubbleDTO");
        mBubbleAtmosphereEntity = AdsEntityManager.parseAdsEntity(mBagObject.extPackageAttr.ADS_SERVICE_V2,
                "logistic_detail_map_bubble_atmosphere");
        StrategyManager.getInstance().setAdsDto(mAdsDto);
        StrategyManager.getInstance().setAtmosphereEntity(mBubbleAtmosphereEntity);
        if (StrategyManager.getInstance().hasAdsData()) {
            return;
        } else if (mAdsDto != null && mAdsDto.materialContentMapper != null && !TextUtils.isEmpty(mAdsDto.materialContentMapper.title)) {
            renderBubbleMarker(1);
        } else if (mBubbleAtmosphereEntity != null && mBubbleAtmosphereEntity.materialContentMapper != null &&
                !TextUtils.isEmpty(mBubbleAtmosphereEntity.materialContentMapper.materialImg)) {
            renderBubbleMarker(2);
        } else {
            renderBubbleMarker(2);
        }
    }

    /**
     * For each tag in PIT_IN_MAP with a drawn normal marker: type 1 fills ad content and raises
     * priority to ZINDEX_MARKET, type 2 applies the current bubble style, then the marker is added
     * back to the map.
     */
    private void renderBubbleMarker(int type) {
        for (int i = 0; i < PIT_IN_MAP.length; i++) {
            AmapMarker amapMarker = getBubbleMarker(PIT_IN_MAP[i]);
            if (amapMarker != null && amapMarker.markerEntity.getMarkerEntity() instanceof NormalMarkerEntity) {
                if (type == 1) {
                    StrategyManager.getInstance().applyBubble(amapMarker, (NormalMarkerEntity) amapMarker.markerEntity.getMarkerEntity());
                    amapMarker.priority = LogisticDetailMapView.ZINDEX_MARKET;
                } else if (type == 2) {
                    StrategyManager.getInstance().applyBubbleStyle(StrategyManager.getInstance().getBubbleStyle(), amapMarker, (NormalMarkerEntity) amapMarker.markerEntity.getMarkerEntity());
                }
                guoGuoAmapView.addMarkerOptions(amapMarker);
            }

        }
    }

    /**
     * Removes the drawn marker for the tag and returns its model so the caller can restyle and
     * re-add it; null when no marker with that tag is drawn.
     */
    private AmapMarker getBubbleMarker(String bubbleTag) {
        if (guoGuoAmapView.getMarker(bubbleTag) != null) {
            guoGuoAmapView.getMarker(bubbleTag).remove();
            return guoGuoAmapView.getAMapMarker(bubbleTag);
        }
        return null;
    }
}
