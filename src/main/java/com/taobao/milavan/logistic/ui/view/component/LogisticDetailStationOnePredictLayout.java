/*
 * Renders the arrival-prediction card on a logistics detail page: setData binds a
 * StationPredictService to an icon, three text lines, a clickable station area and a row of bottom
 * buttons, or hides the card when the service is null. Two asynchronous flows fill it in
 * afterwards. Ad content from MilavanAdService is kept in mAdsList and shown in a panel inflated
 * lazily from a ViewStub. The package count arrives through onSuccess, is merged with ad tag text
 * and link into allPackageEntity, and is written onto the last bottom button. That write only
 * works after setBottomActionView has built the buttons, and first-display flags limit several
 * exposure reports to one per view instance.
 */
package com.taobao.milavan.logistic.ui.view.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.taobao.milavan.logistic.response.model.StationPredictService;
import com.taobao.cainiao.logistic.ui.adapter.LogisticDetailRecycleAdapter;
import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailCardActionView;
import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailCardBaseLayout;
import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailCardRelayPanel.ActionButtonInfo;
import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailEndCardAdsView;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.milavan.logistic.util.PushNotificationUtils;
import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.milavan.service.MilavanAdService;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.milavan.service.entity.LdAdsInfoBean;
import com.taobao.htao.android.R;
import com.taobao.tao.remotebusiness.IRemoteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import tb.ClassInitTracker;
import tb.ImageLoader;
import tb.LogisticItemTypeManager;
import tb.NavigationHelper;
import tb.ServiceManager;
import tb.UtTracker;

/**
 * 到站预测部件
 */
public class LogisticDetailStationOnePredictLayout extends LogisticDetailCardBaseLayout implements IRemoteListener {
    /**
     * 投放广告位
     */
    private ViewStub mPredictAdsViewStub;

    /**
     * Null until getAdsView first inflates mPredictAdsViewStub; after that the stub is consumed
     * and this panel is reused.
     */
    private LogisticDetailEndCardAdsView mPredictAdsViewPanel;
    /**
     * 到站信息区域
     */
    private ViewGroup mPredictStationInfoArea;
    /**
     * 到站驿站图标
     */
    private ImageView mPredictStationIcon;
    /**
     * 匹配到站驿站名称
     */
    private TextView mPredictStationName;
    /**
     * 匹配到站文案提示
     */
    private TextView mPredictMessage;
    /**
     * 推荐内容文案
     */
    private TextView mPredictTime;
    /***
     * 底部按钮区域
     */
    private ViewGroup mActionViewContainer;
    /**
     * 底部按钮区域 内容承载Layout
     */
    private LinearLayout mActionViewLayout;
    /**
     * 第一次展现到站预测信息
     */
    private boolean mFirstShow = true;

    /**
     * Service from the latest setData call; updateAdsView reads its serviceType for tracking, so
     * ads are only rendered after this is set.
     */
    private StationPredictService mPredictService;

    private LogisticsPackageDO mBagsData;

    /**
     * 底部按钮区域Button列表
     */
    private List<ActionButtonInfo> mButtonInfoList = new ArrayList<>();

    /**
     * Must equal the name setBottomActionView gives the all-packages button, because
     * updateAllPackageButtonData finds that button by comparing its text with this value.
     */
    private static final String ALL_PKG_TAG = "全部包裹";

    private PackageNumberBusiness mGetPackageNumberBusiness;

    /**
     * Null means ads have not been requested yet; queryAds only asks the service while it is null,
     * so later setData calls reuse the first result or the listener's updates.
     */
    private List<LogisticDetailEndCardEntity> mAdsList;

    /**
     * Package count plus ad tag, link and tracking args, kept across setData calls; once non-null,
     * setData reapplies it instead of querying the count again.
     */
    private AllPackageEntity allPackageEntity;

    /**
     * 当前全部包裹按钮广告数据
     * 第一次展现时需要上报广告位展现
     */
    private boolean mFirstShowAllPackageAds = true;

    static {
        ClassInitTracker.track(-873640162);
        ClassInitTracker.track(1840360250);
    }

    public LogisticDetailStationOnePredictLayout(Context context) {
        super(context);
    }

    public LogisticDetailStationOnePredictLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public LogisticDetailStationOnePredictLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getLayoutId() {

        // Layout inflated by the base class; initView looks up its child views by id.
        return R.layout.logistic_detail_station_one_predict_card_layout;
    }

    @Override
    protected void initView() {

        // Stacks the ads panel, station info area and button row vertically.
        setOrientation(VERTICAL);

        mPredictAdsViewStub = findViewById(R.id.staion_one_predict_ads_viewstub);
        mPredictStationInfoArea = findViewById(R.id.station_one_predict_info_area);
        mPredictStationIcon = findViewById(R.id.prediction_station_icon);
        mPredictMessage = findViewById(R.id.prediction_message);
        mPredictStationName = findViewById(R.id.prediction_station_name);
        mPredictTime = findViewById(R.id.prediction_time);

        // The container is shown or hidden as a whole, while its inner layout receives the
        // generated button views.
        mActionViewContainer = findViewById(R.id.action_view_container);
        mActionViewLayout = findViewById(R.id.action_view_layout);
    }

    /**
     * Binds one prediction to the card. Ads are queried before the null check on the icon URL so
     * they load regardless of the icon, and the all-packages step runs after setBottomActionView
     * because it edits the button that method creates.
     */
    public void setData(final StationPredictService service, final LogisticsPackageDO data) {
        if (service == null) {
            // 如果数据为空，不展现到站预测信息区域，并且不再重新绑定数据
            setVisibility(GONE);
            return;
        }
        // Re-shows the card in case an earlier call with a null service hid it.
        setVisibility(VISIBLE);
        mPredictService = service;
        mBagsData = data;
        // 无论什么情况都查询广告位
        queryAds(data);
        // 绑定图标内容
        if (!TextUtils.isEmpty(service.iconUrl)) {
            // The callbacks may arrive off the main thread, so both post their view changes
            // through UiThreadUtil.
            ImageLoader.getInstance().loadImage(service.iconUrl, new ImageLoadCallback() {
                @Override
                public void onLoaded(String url, final Bitmap bitmap) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null bitmap leaves the icon's visibility unchanged rather than
                            // hiding it.
                            if (bitmap != null) {
                                mPredictStationIcon.setVisibility(VISIBLE);
                                mPredictStationIcon.setImageBitmap(bitmap);

                            }

                        }
                    });
                }

                @Override
                public void onFailed(Throwable exception) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPredictStationIcon.setVisibility(GONE);
                        }
                    });
                }
            });
        } else {
            // No URL means no icon, so the station name lines up without the image slot.
            mPredictStationIcon.setVisibility(GONE);
        }
        // 绑定到站提示 文案
        setTextViewContent(mPredictMessage, service.desc, false);

        // 绑定到站驿站 名称
        setTextViewContent(mPredictStationName, service.stationName, false);
        // 绑定推荐内容信息
        setTextViewContent(mPredictTime, service.detailInfo, service.stationDescHighlight);

        // 到站区域跳转自定义设置
        setStationInfoAreaClickListener(service);
        // 底部按钮动作区域
        setBottomActionView(service);

        // 全部包裹数据：有缓存时直接更新，否则查询包裹数
        if (allPackageEntity != null) {
            String logMessage = "onPredict setData: has cache::" + JSON.toJSONString(allPackageEntity);
            // With no tag, no link and at most one package there is nothing to add to the button;
            // returning here also skips the exposure report below and leaves mFirstShow unchanged.
            if (TextUtils.isEmpty(allPackageEntity.tagText) &&
                    TextUtils.isEmpty(allPackageEntity.linkUrl) &&
                    allPackageEntity.packageCount <= 1) {
                return;
            }
            updateAllPackageButtonData(allPackageEntity);

        } else {
            String logMessage = "onPredict setData: start query ::" + JSON.toJSONString(service);
            // The reply comes back through onSuccess, which fills allPackageEntity and then
            // applies it to the button.
            queryPackageNumber(service.stationId, service.stationName, data);
        }


        // The card exposure is reported only on the first completed bind; mFirstShow is also read
        // by setBottomActionView above, which is why it is cleared only at the end.
        if (mFirstShow) {
            HashMap<String, String> val = new HashMap<>();
            val.put("type", String.valueOf(service.serviceType));
            UtTracker.trackExposure("Page_CNMailDetail", "detail_PreStacard_display", val);
        }
        // 第一次 显示结束
        mFirstShow = false;
    }

    /**
     * 查询所有广告位的数据，再展现具体设置数据
     */
    private void queryAds(LogisticsPackageDO data) {
        // The service may return cached data at once and later push fresh data through
        // notifyAdUpdate, which reassigns mAdsList and redraws.
        if (mAdsList == null) {
            MilavanAdService adsService = (MilavanAdService) ServiceManager.getInstance().getService(MilavanAdService.class.getName());
            if (adsService == null) {
                return;
            }
            // The ad request carries end-card parameters built from the package data, serialized
            // to JSON.
            mAdsList = adsService.getAdInfo(LogisticAdConstants.STATION_PREDICT_ADS, "ad", 0l, JSON.toJSONString(LogisticDetailCardItemLayout.getEndCardAdsParams(data)), new GetAdInfoListener<LogisticDetailEndCardEntity>() {
                @Override
                public void notifyAdUpdate(List<LogisticDetailEndCardEntity> list) {
                    mAdsList = list;
                    updateAdsView();
                }

                @Override
                public void onFail(int errorCode, int pageType, String errorMessage) {

                }
            });
        }
        // Renders whatever is available now; if mAdsList is still null this returns and the
        // listener draws it later.
        updateAdsView();
    }

    /**
     * Shows only the first ad of the list. An empty list still inflates the panel through
     * getAdsView and then hides it.
     */
    private void updateAdsView() {
        if (mAdsList == null) {
            return;
        }
        if (mAdsList.size() <= 0) {
            getAdsView(null).setVisibility(GONE);
            return;
        }
        // For example, with three ads only the entry at index 0 is displayed; the click is tracked
        // with the current serviceType.
        LogisticDetailEndCardEntity adsInfo = mAdsList.get(0);
        getAdsView(adsInfo).setVisibility(VISIBLE);
        HashMap<String, String> val = new HashMap<>();
        val.put("type", String.valueOf(mPredictService.serviceType));
        getAdsView(adsInfo).setData(adsInfo, "detail_PreStacard_newadsclick", val);
    }

    /**
     * Inflates the stub on first call only, reporting the panel exposure once and the ad exposure
     * only if an ad is passed at that moment; later calls just return the existing panel.
     */
    public LogisticDetailEndCardAdsView getAdsView(LogisticDetailEndCardEntity adsInfo) {
        if (mPredictAdsViewPanel == null) {

            View adsView = mPredictAdsViewStub.inflate();
            mPredictAdsViewPanel = adsView.findViewById(R.id.end_card_ads_view);
            HashMap<String, String> val = new HashMap<>();
            val.put("type", String.valueOf(mPredictService.serviceType));
            UtTracker.trackExposure("Page_CNMailDetail", "detail_PreStacard_newadsdisplay", val);
            if (adsInfo != null) {
                AdEngine.getInstance().reportAdsExpose(adsInfo.adUtArgs);
            }
        }
        return mPredictAdsViewPanel;
    }

    /**
     * 根据文案内容显示文本，文案为空时隐藏
     *
     * @param needBold 是否使用高亮颜色显示
     */
    private void setTextViewContent(TextView tv, String text, boolean needBold) {
        // Empty or null text hides the view so it takes no space in the layout.
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(GONE);
        } else {
            tv.setVisibility(VISIBLE);
            tv.setText(text);
            // When needBold is false the color is left as it was.
            if (needBold) {
                tv.setTextColor(mContext.getResources().getColor(R.color.logistic_detail_common_storke_color));
            }
        }
    }

    /**
     * 底部按钮区域目前逻辑：
     * 1. 没有开 PUSH 提示开启
     * 2. 已开启推送时显示驿站介绍
     * 3. 驿站链接不为空时显示 全部包裹
     */
    private void setBottomActionView(final StationPredictService service) {
        // Rebuilt on every bind, so buttons from a previous service do not accumulate.
        mButtonInfoList.clear();

        // At most two buttons result: either the notification prompt or the station introduction,
        // never both, plus the all-packages button, which is always added last.
        if (!PushNotificationUtils.isNotificationEnabled(getContext())) {
            // 是否开启推送消息
            ActionButtonInfo info = new ActionButtonInfo();
            // serviceType 2 gets different wording and an extra description; every other value
            // gets the default label.
            if (service.serviceType == 2) {
                info.name = "开启派送提醒";
                info.desc = "不错过";
            } else {
                info.name = "开启到站提醒";

            }
            info.iconUrl = "https://img.example/tfs/TB1hmpKxYr1gK0jSZFDXXb9yVXa-48-48.png";
            info.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the settings needs an Activity; from any other context the click
                    // does nothing, not even tracking.
                    if (getContext() instanceof Activity) {
                        PushNotificationUtils.openNotificationSettings((Activity) getContext());
                        HashMap<String, String> val = new HashMap<>();
                        val.put("type", String.valueOf(service.serviceType));
                        UtTracker.trackClick("Page_CNMailDetail", "detail_PreStacard_openpushclick", val);
                        // Tells other listeners that this item type changed, so the list can react
                        // after the user returns from settings.
                        LogisticItemTypeManager.getInstance().notifyTypeChanged(LogisticDetailRecycleAdapter.LogisticListItemType.STATION_ONE_PREDICT);
                    }
                }
            };
            // mFirstShow is still true during the first bind, so each button's exposure is
            // reported only then.
            if (mFirstShow) {
                HashMap<String, String> val = new HashMap<>();
                val.put("type", String.valueOf(service.serviceType));
                UtTracker.trackExposure("Page_CNMailDetail", "detail_PreStacard_openpush", val);
            }
            mButtonInfoList.add(info);
        } else if (!TextUtils.isEmpty(service.stationIntroduceUrl)) {
            // 驿站介绍按钮
            ActionButtonInfo info = new ActionButtonInfo();
            info.name = "了解邻里驿站";
            info.iconUrl = "https://img.example/tfs/TB1nGUTsGL7gK0jSZFBXXXZZpXa-48-48.png";
            info.url = service.stationIntroduceUrl;
            info.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationHelper.getInstance().navigate(mContext, info.url);
                    HashMap<String, String> val = new HashMap<>();
                    val.put("type", String.valueOf(service.serviceType));
                    UtTracker.trackClick("Page_CNMailDetail", "detail_PreStacard_learnstaclick", val);
                }
            };
            if (mFirstShow) {
                HashMap<String, String> val = new HashMap<>();
                val.put("type", String.valueOf(service.serviceType));
                UtTracker.trackExposure("Page_CNMailDetail", "detail_PreStacard_learnsta", val);
            }
            mButtonInfoList.add(info);
        }

        // Text and position of this button are what updateAllPackageButtonData relies on to find
        // it later.
        if (!TextUtils.isEmpty(service.stationLinkUrl)) {
            // 全部包裹按钮
            ActionButtonInfo info = new ActionButtonInfo();
            info.name = "全部包裹";
            info.iconUrl = "https://img.example/tfs/TB1ZoWOfrj1gK0jSZFuXXcrHpXa-48-48.png";
            // Marks this button with a distinct style value for the action view.
            info.style = 1;
            info.url = service.stationLinkUrl;
            info.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationHelper.getInstance().navigate(mContext, info.url);
                    HashMap<String, String> val = new HashMap<>();
                    val.put("type", String.valueOf(service.serviceType));
                    UtTracker.trackClick("Page_CNMailDetail", "detail_PreStacard_allpackageclick", val);
                }
            };
            if (mFirstShow) {
                HashMap<String, String> val = new HashMap<>();
                val.put("type", String.valueOf(service.serviceType));
                UtTracker.trackExposure("Page_CNMailDetail", "detail_PreStacard_allpackage", val);
            }
            mButtonInfoList.add(info);
        }

        // With neither notifications off, an intro URL nor a station link, no button is built and
        // the whole row is hidden.
        if (mButtonInfoList.size() <= 0) {
            // 无逻辑需要底部显示时，隐藏底部区域
            mActionViewContainer.setVisibility(GONE);
            return;
        } else {
            mActionViewContainer.setVisibility(VISIBLE);
        }

        // Clears the views from the previous bind before adding the new ones.
        mActionViewLayout.removeAllViews();
        mActionViewLayout.setGravity(Gravity.CENTER);
        int count = mButtonInfoList.size();
        for (int i = 0; i < count; i++) {
            LogisticDetailCardActionView actionView = new LogisticDetailCardActionView(mContext);
            actionView.setData(mButtonInfoList.get(i), i);
            // Zero width with weight 1 splits the row equally; two buttons each get half the
            // width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            mActionViewLayout.addView(actionView, lp);
        }
    }

    /**
     * Only installs a listener when a station link exists; the same link drives the all-packages
     * button.
     */
    private void setStationInfoAreaClickListener(final StationPredictService service) {
        if (TextUtils.isEmpty(service.stationLinkUrl)) {
            return;
        }
        mPredictStationInfoArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.getInstance().navigate(mContext, service.stationLinkUrl);
                HashMap<String, String> val = new HashMap<>();
                val.put("type", String.valueOf(service.serviceType));
                UtTracker.trackClick("Page_CNMailDetail", "detail_PreStacard_stationinfoclick", val);
                UtTracker.trackClick("Page_CNMailDetail", "detail_PreStacard_click", val);
            }
        });
    }

    /**
     * Writes the count or ad tag onto the all-packages button and, if an ad link exists, replaces
     * its click action. Returns early when no buttons exist yet or the last one is not the
     * all-packages button, such as when the station link is empty.
     */
    public void updateAllPackageButtonData(final AllPackageEntity allPackageEntity) {
        // 按钮区域尚未创建时不处理
        if (mActionViewLayout == null || mActionViewLayout.getChildCount() <= 0) {
            return;
        }
        String logMessage = "onPredict updateAllPackageButtonData：view count::" +
                mActionViewLayout.getChildCount();
        // 更新全部包裹按钮,默认都是最后一个位置
        LogisticDetailCardActionView actionView =
                (LogisticDetailCardActionView) mActionViewLayout.getChildAt(mActionViewLayout.getChildCount() - 1);
        // The last child is cast before this check, so every child in the row must be a
        // LogisticDetailCardActionView.
        if (!ALL_PKG_TAG.equals(actionView.getButtonText())) {
            return;
        }
        // 更新TAG 和 点击事件
        if (!TextUtils.isEmpty(allPackageEntity.tagText)) {
            // A non-empty ad tag wins over the count; with no tag and a count of 3 the badge shows
            // "3", and with a count of 0 or 1 it is cleared.
            actionView.updateTipsTextView(allPackageEntity.tagText);
        } else if (allPackageEntity.packageCount > 1) {
            actionView.updateTipsTextView(String.valueOf(allPackageEntity.packageCount));
        } else {
            actionView.updateTipsTextView("");
        }

        if (!TextUtils.isEmpty(allPackageEntity.linkUrl)) {
            // The ad link overrides the station link set when the button was built, and clicks are
            // reported as ad clicks.
            actionView.updateActionViewClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationHelper.getInstance().navigate(mContext, allPackageEntity.linkUrl);
                    AdEngine.getInstance().reportAdsClick(allPackageEntity.utLdArgs);
                }
            });
            // 第一次展现广告位时上报广告位
            if (mFirstShowAllPackageAds) {
                // The flag is cleared before reporting so repeated updates on this view do not
                // report the exposure again.
                mFirstShowAllPackageAds = false;
                AdEngine.getInstance().reportAdsExpose(allPackageEntity.utLdArgs);
            }
        }


    }


    /**
     * Without a station id no count request is made; otherwise the business object is created once
     * and reused, and replies come back to this view as the remote listener.
     */
    private void queryPackageNumber(String stationId, String stationName, LogisticsPackageDO data) {
        if (TextUtils.isEmpty(stationId)) {
            getRemoteAllPackageConfig(false);
            return;
        }
        if (mGetPackageNumberBusiness == null) {
            mGetPackageNumberBusiness = new PackageNumberBusiness(mContext);
        }
        mGetPackageNumberBusiness.queryStationPackageNum(stationId, stationName, LogisticCheckUtil.fromPackage(data), LogisticCheckUtil.getDefaultParam(), this);
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // Only replies with request type 36 are handled; others are ignored.
        if (i == 36) {

            MtopMilavanCntsStationPackageNumGetResponse response = (MtopMilavanCntsStationPackageNumGetResponse) baseOutDo;
            if (allPackageEntity == null) {
                allPackageEntity = new AllPackageEntity();
            }
            // The total counts both predicted and signed packages across all stations, e.g. 2
            // predicted plus 1 signed gives 3.
            allPackageEntity.packageCount = response.data.allPredictAgentSignNum + response.data.allAgentSignNum;
            // Passes whether the total equals the sum of the current station's predicted and
            // signed counts; with 2 and 1 at this station as well, that gives true.
            getRemoteAllPackageConfig(allPackageEntity.packageCount == response.data.predictAgentSignNum + response.data.agentSignNum);
        }
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
    }

    // 全部包裹 是否一致
    private void getRemoteAllPackageConfig(boolean isEqual) {
        // Nothing to show until onSuccess has created the entity.
        if (allPackageEntity == null) {
            return;
        }
        MilavanAdService mAdService = (MilavanAdService) ServiceManager.getInstance().getService(MilavanAdService.class.getName());
        if (mAdService == null) {
            // Without the ad service the button still gets the package count alone.
            updateAllPackageButtonData(allPackageEntity);
            return;
        }

        // The listener is registered before the cached data is read; it copies the first valid
        // entry's tag, link and tracking args, then reapplies the entity to the button.
        List<LdAdsInfoBean> mCacheData = mAdService.getLdAdsInfo(LogisticAdConstants.ALL_PACKAGE_ADS, new MilavanAdService.AdInfoListener<LdAdsInfoBean>() {
            @Override
            public void onAdUpdate(List<LdAdsInfoBean> list) {
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    allPackageEntity.tagText = list.get(0).tagText;
                    allPackageEntity.linkUrl = list.get(0).linkUrl;
                    allPackageEntity.utLdArgs = list.get(0).utLdArgs;
                }
                String logMessage = "onPredictLayout notifyAdUpdate: " + JSON.toJSONString(list);
                updateAllPackageButtonData(allPackageEntity);
            }

            @Override
            public void onFail(int errCode, int pageIndex, String errMsg) {
                String logMessage = " onPredictLayout fail: " + errMsg;
                updateAllPackageButtonData(allPackageEntity);
            }
        });

        // Cached ad data is applied right away so the button updates without waiting for the
        // listener.
        if (mCacheData != null && mCacheData.size() > 0 && mCacheData.get(0) != null) {
            allPackageEntity.tagText = mCacheData.get(0).tagText;
            allPackageEntity.linkUrl = mCacheData.get(0).linkUrl;
            allPackageEntity.utLdArgs = mCacheData.get(0).utLdArgs;
        }

        String logMessage = "onPredictLayout cache: " + JSON.toJSONString(mCacheData);
        // Applied even when the cache is empty, so the count badge appears while ad data is still
        // pending.
        updateAllPackageButtonData(allPackageEntity);
    }
}
