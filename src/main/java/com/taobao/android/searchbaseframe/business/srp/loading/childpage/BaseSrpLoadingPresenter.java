/*
 * Drives the footer of a child page's list from search events on the scope datasource. The footer
 * shows loading, waiting, no-more and error states. init attaches the view, shows loading, then
 * subscribes this presenter to the datasource and to scope events under "childPageWidget", so the
 * handlers below start receiving events. Before shows loading, and both After and BindData feed
 * handleResult, which reads the datasource's last result to pick a state. onClick retries
 * whichever search failed.
 */
package com.taobao.android.searchbaseframe.business.srp.loading.childpage;

import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.bean.ResultLayoutInfoBean;
import com.taobao.android.searchbaseframe.event.CommonChildPageEvent;
import com.taobao.android.searchbaseframe.event.SearchEvent;
import com.taobao.android.searchbaseframe.widget.AbsPresenter;

/**
 * 描述：页面级别的加载更多 -presenter
 */
public class BaseSrpLoadingPresenter extends AbsPresenter<IBaseSrpLoadingView, BaseSrpLoadingWidget> implements IBaseSrpLoadingPresenter{

    private static final String TAG = "BaseSrpLoadingPresenter";

    @Override
    public void init() {
        getWidget().attachToContainer();
        getIView().toLoading();
        BaseSearchDatasource<? extends BaseSearchResult, ?> ds = ((WidgetModelAdapter) getWidget().getModel()).getScopeDatasource();
        ds.subscribe(this);
        getWidget().subscribeScopeEvent(this, "childPageWidget");
    }

    public void onEventMainThread(SearchEvent.After event){
        handleResult(event.isNew());
    }

    /**
     * isNew separates a new search from a next-page load: on a new search a failed or empty result
     * hides the footer, while on a later page it shows the error state instead.
     */
    private void handleResult(boolean isNew){
        BaseSearchDatasource<? extends BaseSearchResult, ?> ds = ((WidgetModelAdapter) getWidget().getModel()).getScopeDatasource();
        BaseSearchResult lastSearchResult = ds.getLastSearchResult();
        // Shown first so each branch below only has to hide it.
        getIView().setVisibility(true);
        if(isNew) {
			if (lastSearchResult == null || lastSearchResult.isFailed() || !lastSearchResult.hasListResult()) {
				getIView().setVisibility(false);
			} else {
				// A list result with zero cells, such as a new search that returns nothing, hides
				// the footer instead of showing no-more.
				if (lastSearchResult.getCellsCount() == 0) {//只有一批数据且没有结果
					getIView().setVisibility(false);
				} else if (ds.hasNextPage() && lastSearchResult.getCells() != null && !lastSearchResult.getCells().isEmpty()) {
					getIView().toWaiting();
				} else {
					getIView().toNoMore();
				}
			}
		}else{
        	if(lastSearchResult == null){
				getIView().toError();
			}else if(lastSearchResult.isFailed()){
				getIView().toError();
			}else if(ds.hasNextPage() && lastSearchResult.getCells() != null && !lastSearchResult.getCells().isEmpty()){
				getIView().toWaiting();
			}else{
				getIView().toNoMore();
			}
		}
        // Runs after every branch, so list footers in the result's theme hide this footer whatever
        // state was chosen above.
        hideIfAnyFooterExist(lastSearchResult);
    }

    private void hideIfAnyFooterExist(BaseSearchResult searchResult){
        if(searchResult != null){
            ResultLayoutInfoBean layoutInfoBean = searchResult.getThemeBean();
            if(layoutInfoBean != null && layoutInfoBean.listFooters != null && layoutInfoBean.listFooters.size() != 0){
                getIView().setVisibility(false);
            }
        }
    }

    public void onEventMainThread(SearchEvent.Before event){
        getIView().setVisibility(true);
        getIView().toLoading();
    }

    public void onEventMainThread(CommonChildPageEvent.BindData event){
        getCore().log().d(TAG, "loading widget bind data");
        handleResult(true);
    }

    @Override
    public void onClick() {
        BaseSearchDatasource<? extends BaseSearchResult, ?> ds = ((WidgetModelAdapter) getWidget().getModel()).getScopeDatasource();
        BaseSearchResult lastSearchResult = ds.getLastSearchResult();
        BaseSearchResult totalSearchResult = ds.getTotalSearchResult();
        // Nothing to retry until both results exist.
        if (totalSearchResult == null || lastSearchResult == null)
            return;

        // A failed total result means the first page failed, so the whole search restarts;
        // otherwise only a failed last page is fetched again, and if neither failed the click does
        // nothing.
        if(totalSearchResult.isFailed()){
            ds.doNewSearch();
        }else if(lastSearchResult.isFailed()){
            ds.doNextPageSearch();
        }
    }
}
