/*
 * Builds a search result page from its intent. The link's query and the intent's string extras
 * become a search context, whose parameters feed a main-search datasource on NxCore.CORE. A page
 * widget is then built over a model adapter for that datasource before the first search starts.
 * Other tabs get their own datasource, seeded from the first one's parameters. PageRoot holds the
 * page's widgets, which the activity walks on resume, pause and destroy, and it carries their
 * events on one EventBus whatever scope is named.
 */
package com.taobao.search.sf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.SCore;
import com.taobao.android.searchbaseframe.business.srp.page.BaseSrpPageWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.IWidgetModelCreator;
import com.taobao.android.searchbaseframe.business.srp.widget.PageModel;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.business.srp.CellExposeListenerFactory;
import com.taobao.android.searchbaseframe.business.srp.SFSrpConstant;
import com.taobao.android.searchbaseframe.datasource.CellExposeListener;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.widget.IWidget;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.Widget;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.search.sf.context.CommonSearchContext;
import com.taobao.search.sf.expose.CellExposeRegistration;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.datasource.mainsearch.MainSearchDatasource;
import com.taobao.search.sf.widgets.page.MainSrpPageWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * The main search's result page: its parameters (the link's query and the intent's string extras,
 * the keyword as "q") go to the main search datasource, the frame's result page shows the answer
 * and the first page is asked at once; the main result page's own page widget and presenter
 * (MainSrpPagePresenter, from the core) keep a searched keyword in the history when asked
 * (addToHistory). The page's widgets hang under this activity, the root of
 * their events.
 */
public class MainSearchResultActivity extends CustomBaseActivity {

    /**
     * Made with the field so it exists before onCreate; it is the parent handed to the page
     * widget.
     */
    private final PageRoot mRoot = new PageRoot(this);
    private MainSearchDatasource mDatasource;
    private BaseSrpPageWidget mPageWidget;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        // The datasource is given the context's params as they stand after init, with one setParam
        // call per entry.
        CommonSearchContext searchContext = CommonSearchContext.fromMap(readParams());
        searchContext.init();
        mDatasource = new MainSearchDatasource(NxCore.CORE);
        for (Map.Entry<String, String> param : searchContext.getParams().entrySet()) {
            mDatasource.setParam(param.getKey(), param.getValue());
        }
        final PageModel<CommonBaseDatasource> pageModel = new PageModel<CommonBaseDatasource>(mDatasource, searchContext);
        CommonModelAdapter model = new CommonModelAdapter(pageModel, mDatasource);
        // each list tracks its cells' exposure
        pageModel.setPageConfig(SFSrpConstant.CELL_LISTENER_FACTORY, new CellExposeListenerFactory() {
            @Override
            public CellExposeListener onCreateListener(BaseSearchDatasource<?, ?> datasource,
                    WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> modelAdapter) {
                // Each call returns a new registration, so no two lists share one.
                return new CellExposeRegistration();
            }
        });
        // another tab's page searches the same parameters in its own tab
        model.setModelCreator(new IWidgetModelCreator() {
            @Override
            public WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> createWidgetModel(String tab) {
                MainSearchDatasource datasource = new MainSearchDatasource(NxCore.CORE);
                // Seeds the tab's datasource from the first one's current parameters, then
                // overrides the tab. With q=shoes and tab=all, the new datasource searches q=shoes
                // in the given tab. Both adapters share the one pageModel.
                for (Map.Entry<String, String> param : mDatasource.getParamsSnapShot().entrySet()) {
                    datasource.setParam(param.getKey(), param.getValue());
                }
                datasource.setParam(BaseSearchDatasource.PARAM_TAB, tab);
                return new CommonModelAdapter(pageModel, datasource);
            }
        });
        // Built after the datasource and model are set up and before doNewSearch, so the first
        // search starts with the page widget already in place.
        mPageWidget = new MainSrpPageWidget(this, mRoot, model, root, null);
        mDatasource.doNewSearch();
    }

    private Map<String, String> readParams() {
        Map<String, String> params = new HashMap<>();
        Uri data = getIntent().getData();
        // Opaque URIs are skipped, since getQueryParameterNames throws for them.
        if (data != null && data.isHierarchical()) {
            for (String key : data.getQueryParameterNames()) {
                params.put(key, data.getQueryParameter(key));
            }
        }
        // Extras are read after the query, so a string extra replaces a query value with the same
        // key: ?q=a with extra q=b gives q=b. Extras of other types are dropped.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    params.put(key, (String) value);
                }
            }
        }
        return params;
    }

    public MainSearchDatasource getDatasource() {
        return mDatasource;
    }

    public BaseSrpPageWidget getPageWidget() {
        return mPageWidget;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Iterates a copy, so a widget that adds or removes components during its callback does
        // not break the loop.
        for (IWidget child : new ArrayList<>(mRoot.mComponents)) {
            child.onCtxResumeInternal();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (IWidget child : new ArrayList<>(mRoot.mComponents)) {
            child.onCtxPauseInternal();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every widget gets the destroy callback and is torn down before the datasource itself is
        // destroyed.
        for (IWidget child : new ArrayList<>(mRoot.mComponents)) {
            child.onCtxDestroyInternal();
            child.destroyComponent();
        }
        mDatasource.destroy();
    }

    /** The root of a page's widgets: it gives them the core and carries their events. */
    public static class PageRoot implements IWidgetHolder {

        /**
         * Filled by addComponent, emptied by removeComponent, and read directly by the activity
         * for its lifecycle calls.
         */
        public final List<IWidget> mComponents = new ArrayList<>();
        private final Activity mActivity;
        /**
         * One bus serves the whole page. Nothing is logged and no NoSubscriberEvent is sent when
         * no one listens, and an exception thrown in a subscriber is rethrown instead of only
         * being logged.
         */
        private final EventBus mEventBus = EventBus.builder().logNoSubscriberMessages(false)
                .sendNoSubscriberEvent(false).throwSubscriberException(true).build();

        public PageRoot(Activity activity) {
            mActivity = activity;
        }

        @Override
        public Activity getActivity() {
            return mActivity;
        }

        @Nullable
        @Override
        public IWidgetHolder getParent() {
            return null;
        }

        @Override
        public SCore getCore() {
            return NxCore.CORE;
        }

        @Nullable
        @Override
        public String getScopeTag() {
            return null;
        }

        /** The page's events reach every widget of the page. */
        @Override
        public void postEvent(Object event) {
            // The bus gets the event first. Then each child that is a Widget has broadcast called
            // with it, while other children receive it only through a bus subscription.
            postLocalEvent(event);
            for (IWidget child : new ArrayList<>(mComponents)) {
                if (child instanceof Widget) {
                    ((Widget) child).broadcast(event);
                }
            }
        }

        @Override
        public void postLocalEvent(Object event) {
            mEventBus.post(event);
        }

        @Override
        public void subscribeEvent(Object subscriber) {
            // Checking first skips the exception that register throws for an object already
            // registered, so subscribing twice does nothing.
            if (mEventBus.isRegistered(subscriber)) {
                return;
            }
            try {
                mEventBus.register(subscriber);
            } catch (EventBusException e) {
                // a subscriber with no event handlers has nothing to receive
            }
        }

        @Override
        public void unsubscribeEvent(Object subscriber) {
            if (mEventBus.isRegistered(subscriber)) {
                mEventBus.unregister(subscriber);
            }
        }

        @Override
        public void postScopeEvent(Object event, String scope) {
            // The scope is ignored: scoped events and the scoped subscribe calls below all use the
            // same page-wide bus.
            postLocalEvent(event);
        }

        @Override
        public void subscribeScopeEvent(Object subscriber, String scope) {
            subscribeEvent(subscriber);
        }

        @Override
        public void unsubscribeScopeEvent(Object subscriber, String scope) {
            unsubscribeEvent(subscriber);
        }

        @Override
        public void addComponent(IWidget child) {
            // The list is an ArrayList, so a widget added twice is held twice and gets each
            // lifecycle call twice; removeComponent drops one occurrence.
            mComponents.add(child);
        }

        @Override
        public void removeComponent(IWidget child) {
            mComponents.remove(child);
        }
    }
}
