/*
 * Turns a package into what the detail page shows. initPresenter reads the package from the
 * fragment's arguments; updateLogisticData stores it, rebuilds the list and requests ads; refresh
 * rebuilds only the list. The list is two parallel lists, one row map and one item type per index,
 * which the view reads through getListData and getItemTypes once setRecycleViewAdapter is called.
 * Tips, weather and ad decisions come from the package's extPackageAttr and LogisticCheckUtil, and
 * ad replies go back to the view together with the package they were requested for.
 */
package com.taobao.cainiao.logistic.ui.view.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.taobao.cainiao.logistic.ui.adapter.LogisticDetailRecycleAdapter;
import com.taobao.cainiao.logistic.ui.adapter.LogisticDetailRecycleAdapter.LogisticListItemType;
import com.taobao.cainiao.logistic.ui.view.DefaultComponent;
import com.taobao.cainiao.logistic.ui.view.LogisticDetailView;
import com.taobao.cainiao.logistic.ui.view.entity.MapTipsData;
import com.taobao.cainiao.logistic.ui.view.manager.AdsEntityManager;
import com.taobao.cainiao.logistic.ui.view.manager.ExceptionTipsManager;
import com.taobao.milavan.logistic.response.model.LdAdsCommonEntity;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.ReminderDTO;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.milavan.service.MilavanAdService;
import com.taobao.milavan.service.entity.LdAdsInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tb.ListComponent;
import tb.RecommendProvider;
import tb.RecommendViewHolder;
import tb.ServiceManager;

/**
 * The detail fragment's presenter: the package that its caller hands it (the arguments'
 * logistic_current_package_data), the list's rows for it (a row's type and its data: the package
 * under "package", its own part under "data"), its tips, weather and ads.
 */
public class LogisticDetailPresenter {

    private final LogisticDetailView mView;
    /**
     * Set only by updateLogisticData and null until a non-null package arrives; refresh checks it
     * before buildRows runs.
     */
    private LogisticsPackageDO mPackage;
    private String mOrderId;
    private long mPackageId;
    /**
     * Both lists are replaced together at the end of buildRows, and addRow appends to both, so an
     * index in one matches the same index in the other.
     */
    private List<Map<String, Object>> mListData;
    private List<Object> mItemTypes;

    public LogisticDetailPresenter(LogisticDetailView view) {
        this.mView = view;
    }

    public void initPresenter(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        // The bundle needs a class loader that knows LogisticsPackageDO before getParcelable can
        // unparcel the package.
        arguments.setClassLoader(LogisticsPackageDO.class.getClassLoader());
        mOrderId = arguments.getString("orderID");
        mPackageId = arguments.getLong("fragment_current_package_id");
        // A missing package key gives null, which updateLogisticData ignores, so the presenter
        // stays empty.
        updateLogisticData((LogisticsPackageDO) arguments.getParcelable("logistic_current_package_data"));
    }

    /** shows the package: the page's content, its rows, then its ads */
    public void updateLogisticData(LogisticsPackageDO logisticsPackage) {
        if (logisticsPackage == null) {
            return;
        }
        mPackage = logisticsPackage;
        // The rows are rebuilt before setRecycleViewAdapter, so the adapter is set up with this
        // package's lists.
        mView.updateContentView(logisticsPackage);
        buildRows();
        mView.setRecycleViewAdapter();
        loadAds(logisticsPackage);
    }

    /** the rows again from the package shown */
    public void refresh() {
        // There is nothing to rebuild before the first package has arrived.
        if (mPackage == null) {
            return;
        }
        buildRows();
        mView.setRecycleViewAdapter();
    }

    public LogisticsPackageDO getLogisticsPackage() {
        return mPackage;
    }

    public List<Map<String, Object>> getListData() {
        return mListData;
    }

    public List<Object> getItemTypes() {
        return mItemTypes;
    }

    /** the list's recommendations: this app asks for none, so the list has one span and no recommend rows */
    public RecommendProvider getRecommendHelper() {
        return mRecommendHelper;
    }

    private final RecommendProvider mRecommendHelper = new RecommendProvider() {
        @Override
        public int getRecommendCount() {
            return 0;
        }

        @Override
        public ListComponent createSellerGroupComponent(Context context) {
            return new DefaultComponent(context);
        }

        @Override
        public RecommendViewHolder createRecommendViewHolder(boolean content, RecyclerView recyclerView) {
            return null;
        }

        @Override
        public void bindRecommendViewHolder(int position, RecyclerView.ViewHolder viewHolder) {
        }

        @Override
        public int getSpanCount() {
            return 1;
        }

        @Override
        public RecyclerView.ItemDecoration getItemDecoration(Context context) {
            return null;
        }

        @Override
        public void loadMore() {
        }

        @Override
        public void onTouch() {
        }
    };

    /** the package's exception board as the tip over the map; null without one */
    public MapTipsData getTipsData(LogisticsPackageDO logisticsPackage) {
        ReminderDTO board = ExceptionTipsManager.getExceptionTips(logisticsPackage);
        if (board == null) {
            return null;
        }
        MapTipsData tips = new MapTipsData();
        // Example: title "Delayed" and desc "road closed" give "Delayed road closed". An empty
        // desc gives just the title, which ExceptionTipsManager has already checked is not empty.
        tips.text = TextUtils.isEmpty(board.desc) ? board.title : board.title + " " + board.desc;
        tips.highlighted = true;
        return tips;
    }

    public boolean shouldShowTips(MapTipsData tipsData) {
        return tipsData != null && !TextUtils.isEmpty(tipsData.text);
    }

    public boolean shouldShowWeather(LogisticsPackageDO logisticsPackage) {
        return LogisticCheckUtil.getWeather(logisticsPackage) != null;
    }

    /** in the plain list, the goods card row takes the list's touches (to close its keyboard); null when there is none */
    public LogisticDetailRecycleAdapter getInnerScrollTarget() {
        // buildRows adds the goods card row only when the map is unavailable, so with a map this
        // returns null.
        return mItemTypes != null && mItemTypes.contains(LogisticListItemType.GOODS_CARD_COMPONENT) ? mView.getAdapter() : null;
    }

    /** the red packet ads again (after one was opened) */
    public void reloadAdsInfo(final LogisticsPackageDO logisticsPackage) {
        // Without a registered ad service the view is not told anything, unlike a failed request,
        // which hands it a null list.
        MilavanAdService adService = (MilavanAdService) ServiceManager.getInstance().getService(MilavanAdService.class.getName());
        if (adService == null) {
            return;
        }
        // The package is captured so that each reply is passed on with the package it was
        // requested for.
        adService.requestAd(new MilavanAdService.AdInfoListener<LdAdsInfoBean>() {
            @Override
            public void onSuccess(List<LdAdsInfoBean> list) {
                mView.updateAdsInfo(list, logisticsPackage);
            }

            @Override
            public void onFail(int status, int code, String reason) {
                mView.updateAdsInfo(null, logisticsPackage);
            }
        });
    }

    private void loadAds(LogisticsPackageDO logisticsPackage) {
        // A package without extPackageAttr has no ads list, and findEntity is then handed null.
        List<LdAdsCommonEntity> ads = logisticsPackage.extPackageAttr == null ? null : logisticsPackage.extPackageAttr.ADS_SERVICE_V2;
        LdAdsCommonEntity floating = AdsEntityManager.findEntity(ads, "hangDTO");
        if (floating != null) {
            mView.initFloating(floating);
        }
        if (LogisticCheckUtil.isMapAvailable(logisticsPackage)) {
            mView.updateMapAdMarker();
        }
        // The red packet ads are requested on every package update, after the floating ad and the
        // map marker have been set up.
        reloadAdsInfo(logisticsPackage);
    }

    private void buildRows() {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Object> types = new ArrayList<>();
        LogisticsPackageDO p = mPackage;
        // When the map is available, the goods card row and the exception tip row are left out of
        // the list.
        boolean map = LogisticCheckUtil.isMapAvailable(p);
        // Rows are appended in display order, and the navigation and user report row is always
        // first.
        addRow(rows, types, LogisticListItemType.REC_NAV_AND_USER_REPORT_VIEW, null);
        if (!map) {
            addRow(rows, types, LogisticListItemType.GOODS_CARD_COMPONENT, null);
            MapTipsData tips = getTipsData(p);
            // A tip row is added only when the board gives a non-empty text.
            if (shouldShowTips(tips)) {
                addRow(rows, types, LogisticListItemType.EXCEPTION_TIPS_COMPONENT, tips);
            }
        }
        if (p.extPackageAttr != null && p.extPackageAttr.STATION_DELIVERY_SERVICE != null) {
            addRow(rows, types, LogisticListItemType.STATION_TWO_COMPONENT, null);
        }
        if (p.extPackageAttr != null && p.extPackageAttr.STATION_PREDICT_SERVICE != null) {
            addRow(rows, types, LogisticListItemType.STATION_ONE_PREDICT, null);
        }
        if (LogisticCheckUtil.isSendCardVisible(p)) {
            // The send card row carries Boolean.FALSE as its data, so its map has a KEY_DATA
            // entry, unlike the other rows without data.
            addRow(rows, types, LogisticListItemType.SEND_CARD_COMPONENT, Boolean.FALSE);
        }
        // The feeds row and the common business row are always present. Example: a package with a
        // map, no extPackageAttr and no visible send card gets three rows: navigation, feeds and
        // common business.
        addRow(rows, types, LogisticListItemType.FEEDS_COMPONENT, null);
        addRow(rows, types, LogisticListItemType.COMMON_BUSINESS_COMPONENT, null);
        List<LdAdsCommonEntity> ads = p.extPackageAttr == null ? null : p.extPackageAttr.ADS_SERVICE_V2;
        // The banner entity becomes the row's data; the basicDTO entity only decides whether the
        // source row appears.
        LdAdsCommonEntity banner = AdsEntityManager.findEntity(ads, "bannerDTO");
        if (banner != null) {
            addRow(rows, types, LogisticListItemType.BANNER_COMPONENT, banner);
        }
        if (AdsEntityManager.findEntity(ads, "basicDTO") != null) {
            addRow(rows, types, LogisticListItemType.GUOGUO_SOURCE_COMPONENT, null);
        }
        // Readers keep seeing the old lists until both new ones are complete.
        mListData = rows;
        mItemTypes = types;
    }

    private void addRow(List<Map<String, Object>> rows, List<Object> types, LogisticListItemType type, Object data) {
        Map<String, Object> row = new HashMap<>();
        // Every row carries the package under KEY_PACKAGE. KEY_DATA is put only for non-null data,
        // so a row without data has no such key rather than a null value. Each row's type is added
        // at the same index.
        row.put(ListComponent.KEY_PACKAGE, mPackage);
        if (data != null) {
            row.put(ListComponent.KEY_DATA, data);
        }
        rows.add(row);
        types.add(type);
    }
}
