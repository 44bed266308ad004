/*
 * Builds the page-level loading widget, which takes its presenter and view from the page factory
 * rather than the list factory used by the list-level footer. The constructor forwards its
 * arguments to BaseSrpWidget, and the presenter it gets listens to the init datasource.
 */
package com.taobao.android.searchbaseframe.business.srp.loading.page;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.business.srp.PageFactory;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;

public class BaseSrpPageLoadingWidget extends BaseSrpWidget<FrameLayout, IBaseSrpPageLoadingView, IBaseSrpPageLoadingPresenter, WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>>, Void> implements IBaseSrpPageLoadingWidget {
	private static final String LOG_TAG = "BaseSrpFooterWidget";

	public BaseSrpPageLoadingWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, @NonNull WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> baseSearchResultWrap, @Nullable ViewGroup container, @Nullable ViewSetter setter) {
		super(activity, parent, baseSearchResultWrap, container, setter);
	}

	/**
	 * The cast needs getCore().factory().page() to be a PageFactory, or it throws. create always
	 * receives null.
	 */
	protected IBaseSrpPageLoadingPresenter createIPresenter() {
		return this.getCore().factory().page().loadingPresenter.create(null);
	}

	/**
	 * The view is made the same way from the page factory, with a null argument.
	 */
	protected IBaseSrpPageLoadingView createIView() {
		return this.getCore().factory().page().loadingView.create(null);
	}

	protected String getLogTag() {
		// Returns the literal rather than LOG_TAG; both hold the same string, so edit them
		// together.
		return "BaseSrpFooterWidget";
	}
}
