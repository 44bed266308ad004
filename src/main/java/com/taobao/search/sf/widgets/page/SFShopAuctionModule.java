package com.taobao.search.sf.widgets.page;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.business.srp.page.BaseSrpPageWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.PageModel;
import com.taobao.android.searchbaseframe.widget.IWidget;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.MainSearchResultActivity;
import com.taobao.search.sf.NxCore;
import com.taobao.search.sf.context.CommonSearchContext;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.datasource.mainsearch.MainSearchDatasource;

import java.util.ArrayList;
import java.util.Map;


/**
 * A shop's goods on the search frame (the in-shop module when the remote switch moves shops to it):
 * the shop's parameters go to a search in shop mode ("m" = shopitemsearch), and the frame's result
 * page shows its answer in the module's view, which the shop page places.
 */
public class SFShopAuctionModule implements IShopDatasourceProvider {

    private MainSearchResultActivity.PageRoot mRoot;
    private FrameLayout mView;
    private MainSearchDatasource mDatasource;

    /** The page takes the module's own frame; the mmd page's layout is not used here. */
    public void init(Activity activity, Map<String, String> params, @LayoutRes int layoutId) {
        mRoot = new MainSearchResultActivity.PageRoot(activity);
        mView = new FrameLayout(activity);
        CommonSearchContext searchContext = CommonSearchContext.fromMap(params);
        searchContext.init();
        mDatasource = new MainSearchDatasource(NxCore.CORE);
        for (Map.Entry<String, String> param : searchContext.getParams().entrySet()) {
            mDatasource.setParam(param.getKey(), param.getValue());
        }
        mDatasource.setParam("m", "shopitemsearch");
        PageModel<CommonBaseDatasource> pageModel = new PageModel<CommonBaseDatasource>(mDatasource, searchContext);
        new BaseSrpPageWidget(activity, mRoot, new CommonModelAdapter(pageModel, mDatasource), mView, null);
    }

    public View getView() {
        return mView;
    }

    public void search() {
        mDatasource.doNewSearch();
    }

    @Override
    public CommonBaseDatasource getShopDatasource() {
        return mDatasource;
    }

    public void onResume() {
        for (IWidget child : new ArrayList<>(mRoot.mComponents)) {
            child.onCtxResumeInternal();
        }
    }

    public void onDestroy() {
        for (IWidget child : new ArrayList<>(mRoot.mComponents)) {
            child.onCtxDestroyInternal();
            child.destroyComponent();
        }
        mDatasource.destroy();
    }

    /** The list drops its background (the shop page shows its own). */
    public static class ClearListBackgroundEvent {
    }

    /** The list pages the shop's goods with the in-shop paging fix. */
    public static class FixInshopPagingEvent {
    }
}
