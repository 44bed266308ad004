/*
 * Rebuilds the list header mods, but only for new searches. The presenter attaches its widget and
 * subscribes to the scope datasource and to the "childPageWidget" scope events. It clears the
 * headers when a new search starts. When a new search finishes, or a child page binds data, it
 * rebuilds them from the total search result. The theme bean of that result lists header mod keys
 * in order, and each key that resolves to a typed bean is handed to the widget, which builds one
 * child widget per bean.
 */
package com.taobao.android.searchbaseframe.business.srp.listheader;

import android.text.TextUtils;

import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;
import com.taobao.android.searchbaseframe.datasource.impl.bean.ResultLayoutInfoBean;
import com.taobao.android.searchbaseframe.event.CommonChildPageEvent;
import com.taobao.android.searchbaseframe.event.SearchEvent;
import com.taobao.android.searchbaseframe.widget.AbsPresenter;

import java.util.List;

public class BaseSrpListHeaderPresenter
        extends AbsPresenter<IBaseSrpListHeaderView, BaseSrpListHeaderWidget>
        implements IBaseSrpListHeaderPresenter {

    private static final String TAG = "BaseSrpListHeaderPresenter";

    @Override
    public void init() {
        getWidget().attachToContainer();
        // The datasource subscription is what the SearchEvent handlers below rely on, while the
        // scope subscription covers CommonChildPageEvent.BindData.
        getWidget().getModel().getScopeDatasource().subscribe(this);
        getWidget().subscribeScopeEvent(this, "childPageWidget");
    }

    /**
     * A false flag does nothing, so a finished non-new search, such as loading another page, keeps
     * the existing headers. Otherwise this clears, then walks listHeaders in theme order. Empty
     * keys and keys without a mod are logged and skipped: keys "a", "" and "b" with no mod for "b"
     * yield one header for "a". A null or failed result leaves the headers empty.
     */
    private void handleSearchResult(boolean isNewSearch) {
        if (isNewSearch) {
            getWidget().removeAllHeaders();
            // Reads the total result rather than the last one, so headers come from the combined
            // search data.
            BaseSearchResult result = getWidget().getModel().getScopeDatasource().getTotalSearchResult();
            if (result == null) {
                getCore().log().e(TAG, "result is null when search finished");
            } else {
                if (!result.isFailed()) {
                    ResultLayoutInfoBean themeBean = result.getThemeBean();
                    List<String> listHeaders = themeBean.listHeaders;
                    for (String listHeader : listHeaders) {
                        if (TextUtils.isEmpty(listHeader)) {
                            getCore().log().e(TAG, "empty mod field in theme");
                        } else {
                            BaseTypedBean mod = result.getMod(listHeader);
                            if (mod == null) {
                                getCore().log().e(TAG, "no mod for : " + listHeader, false);
                            } else {
                                getWidget().addListHeader(mod);
                            }
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SearchEvent.Before event) {
        if (event.isNew()) {
            getWidget().removeAllHeaders();
        }
    }

    /**
     * The event's isNew flag decides whether headers are rebuilt.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(SearchEvent.After event) {
        handleSearchResult(event.isNew());
    }

    /**
     * Binding child page data always rebuilds, as if a new search had finished.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(CommonChildPageEvent.BindData event) {
        handleSearchResult(true);
    }
}
