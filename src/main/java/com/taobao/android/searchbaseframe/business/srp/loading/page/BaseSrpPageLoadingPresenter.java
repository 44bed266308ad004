/*
 * Controls a full-page loading view for the first search, listening to the init datasource rather
 * than the scope datasource. init attaches the view, shows loading and subscribes to both the
 * datasource and widget events. A new search's Before event shows loading and its After event
 * hides it. Once the last result succeeds, the presenter unsubscribes from the datasource, so
 * later searches no longer reach it, while a HidePageLoadingWidget page event can still hide the
 * view.
 */
package com.taobao.android.searchbaseframe.business.srp.loading.page;

import com.taobao.android.searchbaseframe.business.srp.page.event.PageEvent;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.result.SearchResult;
import com.taobao.android.searchbaseframe.event.SearchEvent;
import com.taobao.android.searchbaseframe.widget.AbsPresenter;

public class BaseSrpPageLoadingPresenter extends AbsPresenter<IBaseSrpPageLoadingView, BaseSrpPageLoadingWidget>
		implements IBaseSrpPageLoadingPresenter {
	public void init() {
		getWidget().attachToContainer();
		getIView().toLoading();
		BaseSearchDatasource<? extends BaseSearchResult, ?> datasource = ((WidgetModelAdapter) getWidget().getModel()).getInitDatasource();
		datasource.subscribe(this);
		getWidget().subscribeEvent(this);
	}
	public void onEventMainThread(SearchEvent.After event) {
		if(event.isNew()){
			getIView().setVisibility(false);
		}
		BaseSearchDatasource<? extends BaseSearchResult, ?> datasource = ((WidgetModelAdapter) getWidget().getModel()).getInitDatasource();
		SearchResult searchResult = datasource.getLastSearchResult();
		if (searchResult != null && searchResult.isSuccess()) {
			datasource.unsubscribe(this);
		}
	}

	public void onEventMainThread(PageEvent.HidePageLoadingWidget event){
		getIView().setVisibility(false);
	}

	public void onClick(){
	}

	public void onEventMainThread(SearchEvent.Before event) {
		if(event.isNew()) {
			getIView().setVisibility(true);
			getIView().toLoading();
		}
	}
}
