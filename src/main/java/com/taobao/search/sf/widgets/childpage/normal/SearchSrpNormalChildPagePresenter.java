/*
 * Presenter for a normal search result child tab that adds scene widgets, reacts to each search
 * result and reports the analytics page name. After the base class handles a result, it may reset
 * the page offset, records the search through ClickBehaviorRecorder, and asks the widget to render
 * a smart piece when the last result has a "smartpieceUrl" ext module. handleUTPageName picks a
 * page name and posts a PageEvent.UTPageUpdate with two tracking maps. onTabChanged runs that
 * naming again on the total result. The coupon filter is opened only from an NxHandleEvent that
 * reaches the active tab.
 */
package com.taobao.search.sf.widgets.childpage.normal;

import android.text.TextUtils;

import com.taobao.android.searchbaseframe.business.srp.childpage.normal.BaseSrpNormalChildPagePresenter;
import com.taobao.android.searchbaseframe.business.srp.page.event.PageEvent;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.event.CommonPageEvent;
import com.taobao.search.common.util.ClickBehaviorRecorder;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.datasource.bean.SFOnesearchBean;
import com.taobao.search.sf.context.CommonSearchContext;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.datasource.CommonSearchResult;

import java.util.HashMap;
import java.util.Map;

public class SearchSrpNormalChildPagePresenter extends BaseSrpNormalChildPagePresenter {

    /**
     * Runs the base scene setup first, then has the widget add the list background and the header
     * foreground; the casts assume the widget is a SearchSrpNormalChildPageWidget.
     */
    @Override
    protected void initSceneLayer() {
        super.initSceneLayer();
        ((SearchSrpNormalChildPageWidget) getWidget()).createListBgWidget();
        ((SearchSrpNormalChildPageWidget) getWidget()).createHeaderFgWidget();
    }

    /**
     * Called with the base class's flags; the offset reset is posted only when the data is new and
     * jumping is enabled, while behavior recording and the smart piece check run on every result.
     */
    @Override
    public void handleSearchResult(boolean isDataNewCreated, boolean currentJumpEnable) {
        super.handleSearchResult(isDataNewCreated, currentJumpEnable);
        //更新完后，重置当前页面位置记录
        if (isDataNewCreated && currentJumpEnable) {
            getWidget().postEvent(PageEvent.PageOffsetReset.create());
        }

        //记录搜索行为
        CommonBaseDatasource datasource = (CommonBaseDatasource) ((WidgetModelAdapter) getWidget().getModel()).getScopeDatasource();
        // The two branches differ only in the last argument, which always equals isDataNewCreated.
        if (isDataNewCreated) {
            ClickBehaviorRecorder.getInstance().recordSearchBehavior(datasource.getTab(), datasource.getKeyword(), datasource.getCurrentPage(), true);
        } else {
            ClickBehaviorRecorder.getInstance().recordSearchBehavior(datasource.getTab(), datasource.getKeyword(), datasource.getCurrentPage(), false);
        }
        tryAddSmartPiece();
    }

    /**
     * 尝试添加智能化微件
     */
    private void tryAddSmartPiece() {
        // Reads the last search result, not the total one, so the piece follows the page that was
        // just loaded; a null result or an empty URL adds nothing.
        CommonSearchResult currResult = (CommonSearchResult) ((WidgetModelAdapter) getWidget().getModel())
                .getScopeDatasource().getLastSearchResult();
        if (currResult != null) {
            String smartPieceUrl = currResult.getExtMod("smartpieceUrl");
            if (!TextUtils.isEmpty(smartPieceUrl)) {
                ((SearchSrpNormalChildPageWidget) getWidget()).createAndShowPiece(smartPieceUrl);
            }
        }
    }

    /**
     * Returns without posting when the datasource, the search context or the result is null;
     * otherwise it posts one UTPageUpdate built from the result's main info and the context
     * params.
     */
    @Override
    protected void handleUTPageName(BaseSearchResult baseSearchResult) {
        CommonBaseDatasource datasource = (CommonBaseDatasource) ((WidgetModelAdapter) getWidget().getModel()).getScopeDatasource();
        CommonSearchContext searchContext = (CommonSearchContext) ((WidgetModelAdapter) getWidget().getModel()).getSearchContext();

        if (datasource == null || searchContext == null || baseSearchResult == null) {
            return;
        }
        String pageName;

        String srpPageName = baseSearchResult.getMainInfo().pageName;
        String tracePageName = baseSearchResult.getMainInfo().pageTraceName;
        Map<String, String> tracePageArgs = baseSearchResult.getMainInfo().pageTraceArgs;

        // Datasource modes are checked before the server page name. For example, similar mode with
        // srpPageName "MainSrp" gives "Page_SearchSimilar", not "Page_SearchItemList".
        if (datasource.isSimilarMode()) {
            pageName = "Page_SearchSimilar";
        } else if (datasource.isSameStyleMode()) {
            pageName = "Page_SearchSameStyle";
        } else if (datasource.isSpuItemMode()) {
            pageName = "Page_SearchSpuItemList";
        } else if (datasource.isShopSimilarSearchMode()) {
            pageName = "Page_ShopSimiSearchList";
        } else if ("SpuSrp".equals(srpPageName)) {
            pageName = "Page_SearchSpuList";
        } else if ("MainSrp".equals(srpPageName)) {
            pageName = "Page_SearchItemList";
        } else if ("TmallSrp".equals(srpPageName)) {
            pageName = "Page_SearchTmallList";
        } else if ("TmallSpuSrp".equals(srpPageName)) {
            pageName = "Page_SearchTmallSpuList";
        } else if ("ShopSearchSrp".equals(srpPageName)) {
            pageName = "Page_SearchShopList";
        } else {
            // An unknown srpPageName falls back to the result's trace page name, which may itself
            // be empty.
            pageName = tracePageName;
        }

        // Default for an empty trace name: an unknown srpPageName with an empty pageTraceName ends
        // as "Page_SearchItemList".
        if (TextUtils.isEmpty(pageName)) {
            pageName = "Page_SearchItemList";
        }

        Map<String, String> utMap = new HashMap<>();
        // A non-empty "pageName" context param overrides every choice above. "psqk" is forwarded
        // only together with such an override.
        String customPageName = searchContext.getParam("pageName");
        if (!TextUtils.isEmpty(customPageName)) {
            pageName = customPageName;
            String customPsqk = searchContext.getParam("psqk");
            if (!TextUtils.isEmpty(customPsqk)) {
                utMap.put("psqk", customPsqk);
            }
        }
        String keyword = datasource.getKeyword();
        if (!TextUtils.isEmpty(keyword)) {
            utMap.put("search_keyword", keyword);
            utMap.put("keyword", keyword);
        }
        // The trace args are added after the keyword entries, so a trace arg named "keyword" or
        // "search_keyword" replaces the datasource keyword in utMap.
        if (null != tracePageArgs) {
            utMap.putAll(tracePageArgs);
        }

        SearchLog.Logd("SearchSrpNormalChildPagePresenter", "页面类型: " + pageName);
        Map<String,String> nextPageMap = new HashMap<>();

        // The cast assumes the result is a CommonSearchResult.
        SFOnesearchBean onesearchBean = ((CommonSearchResult) baseSearchResult).getOnesearch();
        if (onesearchBean != null) {
            if (onesearchBean.nextPageTraceMap != null) {
                nextPageMap.putAll(onesearchBean.nextPageTraceMap);
            }
        }

        // Here the order is reversed: the keyword is put after nextPageTraceMap, so it overrides
        // same-named entries from the onesearch bean.
        if (!TextUtils.isEmpty(keyword)) {
            nextPageMap.put("search_keyword", keyword);
            nextPageMap.put("keyword", keyword);
        }

        getWidget().postEvent(PageEvent.UTPageUpdate.create(pageName, false, utMap, nextPageMap));
    }

    /**
     * Called from the widget's onTabChanged. It uses the total search result; a null result is
     * logged as an error, and a failed result posts no page name.
     */
    public void onTabChanged() {
        BaseSearchResult result = ((WidgetModelAdapter) getWidget().getModel()).getScopeDatasource().getTotalSearchResult();
        if (result == null) {
            getCore().log().e("SearchSrpNormalChildPagePresenter", "result is null when search finished");
            return;
        }
        if (!result.isFailed()) {
            handleUTPageName(result);
        }
    }

    @Override
    public void onEventMainThread(CommonPageEvent.NxHandleEvent event) {
        super.onEventMainThread(event);
        // The base handler always runs first; the coupon filter opens only for the
        // "openCouponDynamicFilter" event and only while this tab is active.
        if ("openCouponDynamicFilter".equals(event.event)
                && ((WidgetModelAdapter) getWidget().getModel()).isCurrentTabActive()) {
            ((SearchSrpNormalChildPageWidget) getWidget()).onShowCouponDynamicFilter(event.params);
        }
    }
}
