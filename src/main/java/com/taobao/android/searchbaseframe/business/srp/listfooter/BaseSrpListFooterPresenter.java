/*
 * Rebuilds the list footer mods from search results. The presenter attaches its widget and
 * subscribes to the scope datasource and to the "childPageWidget" scope events. It clears the
 * footers when a new search starts. Once a search finishes, or a child page binds data, it
 * rebuilds them from the last search result. The theme bean of that result lists footer mod keys
 * in order, and each key that resolves to a typed bean is handed to the widget, which builds one
 * child widget for it.
 */
package com.taobao.android.searchbaseframe.business.srp.listfooter;

import android.text.TextUtils;

import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;
import com.taobao.android.searchbaseframe.datasource.impl.bean.ResultLayoutInfoBean;
import com.taobao.android.searchbaseframe.event.CommonChildPageEvent;
import com.taobao.android.searchbaseframe.event.SearchEvent;
import com.taobao.android.searchbaseframe.widget.AbsPresenter;

import java.util.List;

public class BaseSrpListFooterPresenter
        extends AbsPresenter<IBaseSrpListFooterView, BaseSrpListFooterWidget>
        implements IBaseSrpListFooterPresenter {

    private static final String TAG = "BaseSrpListFooterPresenter";

    @Override
    public void init() {
        getWidget().attachToContainer();
        // The datasource subscription is what the SearchEvent handlers below rely on, while the
        // scope subscription covers CommonChildPageEvent.BindData.
        getWidget().getModel().getScopeDatasource().subscribe(this);
        getWidget().subscribeScopeEvent(this, "childPageWidget");
    }

    /**
     * Always clears first, so calling this twice never doubles the footers, then walks listFooters
     * in theme order. Empty keys and keys without a mod are logged and skipped: keys "a", "" and
     * "b" with no mod for "b" yield a single footer for "a". A null or failed result leaves the
     * footer empty.
     */
    private void handleSearchResult() {
        getWidget().removeAllFooters();
        BaseSearchResult result = getWidget().getModel().getScopeDatasource().getLastSearchResult();
        if (result == null) {
            getCore().log().e(TAG, "result is null when search finished");
        } else {
            if (!result.isFailed()) {
                ResultLayoutInfoBean themeBean = result.getThemeBean();
                List<String> listFooters = themeBean.listFooters;
                for (String listFooter : listFooters) {
                    if (TextUtils.isEmpty(listFooter)) {
                        getCore().log().e(TAG, "empty mod field in theme");
                    } else {
                        BaseTypedBean mod = result.getMod(listFooter);
                        if (mod == null) {
                            getCore().log().e(TAG, "no mod for : " + listFooter, false);
                        } else {
                            getWidget().addListFooter(mod);
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SearchEvent.Before event) {
        if (event.isNew()) {
            getWidget().removeAllFooters();
        }
    }

    /**
     * Rebuilds after every finished search, new or not, always from the last search result.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(SearchEvent.After event) {
        handleSearchResult();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CommonChildPageEvent.BindData event) {
        handleSearchResult();
    }
}
