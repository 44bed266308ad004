package com.taobao.search.sf.widgets.page;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.android.searchbaseframe.SCore;
import com.taobao.android.searchbaseframe.business.srp.page.BaseSrpPageWidget;
import com.taobao.android.searchbaseframe.business.srp.widget.PageModel;
import com.taobao.android.searchbaseframe.widget.IWidget;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.Widget;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.NxCore;
import com.taobao.search.sf.context.CommonSearchContext;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.datasource.mainsearch.MainSearchDatasource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * A shop's goods on the search frame (the in-shop module when the remote switch moves shops to it):
 * the shop's parameters go to a search in shop mode ("m" = shopitemsearch), and the frame's result
 * page shows its answer in the module's view, which the shop page places.
 */
public class SFShopAuctionModule implements IShopDatasourceProvider {

    private final PageRoot mRoot = new PageRoot();
    private Activity mActivity;
    private FrameLayout mView;
    private MainSearchDatasource mDatasource;

    /** The page takes the module's own frame; the mmd page's layout is not used here. */
    public void init(Activity activity, Map<String, String> params, @LayoutRes int layoutId) {
        mActivity = activity;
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

    /** The root of the module's widgets: it gives them the core and carries their events. */
    private class PageRoot implements IWidgetHolder {

        private final List<IWidget> mComponents = new ArrayList<>();
        private final EventBus mEventBus = EventBus.builder().logNoSubscriberMessages(false)
                .sendNoSubscriberEvent(false).throwSubscriberException(true).build();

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

        @Override
        public void postEvent(Object event) {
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
            mComponents.add(child);
        }

        @Override
        public void removeComponent(IWidget child) {
            mComponents.remove(child);
        }
    }
}
