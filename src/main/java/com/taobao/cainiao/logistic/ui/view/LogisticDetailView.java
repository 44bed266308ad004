package com.taobao.cainiao.logistic.ui.view;

import com.taobao.cainiao.logistic.ui.adapter.LogisticDetailRecycleAdapter;
import com.taobao.milavan.logistic.response.model.LdAdsCommonEntity;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.service.entity.LdAdsInfoBean;

import java.util.List;

/**
 * The detail page's content fragment as its activity and presenter see it: shown again, it brings
 * its page up to date; its presenter hands it the package's content, list and ads.
 */
public interface LogisticDetailView {

    void refreshPage();

    /** the floating ad over the page */
    void initFloating(LdAdsCommonEntity ldAdsCommonEntity);

    LogisticDetailRecycleView getParentRecyclerView();

    LogisticDetailRecycleAdapter getAdapter();

    /** the ads of the package are in: the map's bubbles show them */
    void updateMapAdMarker();

    /** the red packet ads of the package */
    void updateAdsInfo(List<LdAdsInfoBean> resultList, LogisticsPackageDO logisticsPackage);

    /** the presenter's list rows are ready */
    void setRecycleViewAdapter();

    /** the package's map, goods, tips and weather (or the plain list with the action bar) */
    void updateContentView(LogisticsPackageDO logisticsPackage);
}
