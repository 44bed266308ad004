/*
 * Builds the home screen on creation. It starts a cold-start content request, inflates the layout,
 * shows the splash, wires the recycler view, search box and floating header, then schedules idle
 * tasks, registers broadcasts and runs login. Views and managers it creates are stored in
 * activity.homePageManager, so any step that reads one back must run after the step that stores
 * it; configFloatView, for example, reads the recycler view that initRecyclerView stores. On
 * resume it refreshes the edition position under the "coldStart" tag and posts an event. Both
 * methods override StartUpWorkflow.
 */
package com.taobao.homepage.workflow;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.taobao.android.editionswitcher.EditionPositionSwitcher;
import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.gateway.track.LogTrack;
import com.taobao.homepage.datasource.HomePageDataRepository;
import com.taobao.homepage.event.HomePageEventCenter;
import com.taobao.homepage.event.HomePageSubscribeRunner;
import com.taobao.homepage.tracker.PathTracker;
import com.taobao.tao.purchase.utils.AccessibilityUtils;
import com.taobao.homepage.utils.RequestTypeEnum;
import com.taobao.homepage.view.adapter.HomePageRecyclerAdapter;
import com.taobao.homepage.view.manager.BroadcastManager;
import com.taobao.homepage.view.manager.LoginManager;
import com.taobao.homepage.view.manager.PopCenterManager;
import com.taobao.homepage.view.manager.PullDownUpManager;
import com.taobao.homepage.view.manager.SearchViewManager;
import com.taobao.homepage.view.manager.TabBarActionButtonManager;
import com.taobao.homepage.view.manager.ViewProviderManager;
import com.taobao.homepage.view.widgets.RecyclerViewBackToTop;
import com.taobao.homepage.view.widgets.RecyclerViewExposure;
import com.taobao.homepage.view.widgets.ViewItemDecoration;
import com.taobao.homepage.view.widgets.bgcontainer.BGContainerView;
import com.taobao.homepage.view.widgets.recyclerview.FloatViewsController;
import com.taobao.homepage.view.widgets.recyclerview.SmoothRecyclerFeature;
import com.taobao.homepage.viewprovider.BannerTopViewProvider;
import com.taobao.homepage.viewprovider.BannerViewProvider;
import com.taobao.homepage.viewprovider.DynamicViewProvider;
import com.taobao.homepage.viewprovider.RecommendViewProvider;
import com.taobao.htao.android.R;
import com.taobao.statistic.TBS;
import com.taobao.tao.homepage.HomeLauncher;
import com.taobao.tao.homepage.MainActivity3;
import com.taobao.tao.recommend3.container.NestedRecyclerView;
import com.taobao.tao.recommend3.container.NestedStaggeredGridLayoutManager;
import com.taobao.tao.util.DensityUtil;
import com.taobao.tao.util.SystemBarDecorator;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;

public class ColdStartWorkflow extends StartUpWorkflow {
    public ColdStartWorkflow(MainActivity3 activity) {
        super(activity);
    }

    /**
     * TargetApi only tells lint that this method targets Lollipop; it does not stop the method
     * running on older releases, which is why configFloatView still checks the SDK version at
     * runtime.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogTrack.logi("ColdStartWorkflow", "onCreate");

        // The accessibility check only decides whether one tracking event is committed; nothing
        // else here depends on it.
        if (AccessibilityUtils.isAccessibilityEnabled(activity)) {
            TBS.Ext.commitEvent(19999, "VoiceOverOpen", null);
        }

        //首页事件订阅
        HomePageSubscribeRunner.register(activity.homePageManager);

        // This is the single static repository kept by HomePageManager, the same object that
        // HotStartWorkflow and the RecommendViewProvider below use.
        HomePageDataRepository dataRepository = HomePageManager.getDataRepository();
        // The request is sent before the layout is inflated, so it is already in flight while the
        // views are built; the cached content is loaded further down, only after the recycler view
        // and adapter exist.
        dataRepository.getContentDataSource(HomePageUtils.getContainerId()).requestData(true, RequestTypeEnum.COLD_START);

        // This must come before every findViewById in this class; without the layout those lookups
        // return null and the later calls on them throw NullPointerException.
        activity.setContentView(R.layout.activity_homepage);

        PopCenterManager popCenterManager = activity.homePageManager.getPopCenterManager();
        popCenterManager.initAndShowSplash();

        //背景容器View
        BGContainerView bgContainerView = (BGContainerView) activity.findViewById(R.id.home_bg_container);
        // The background view is stored so that HotStartWorkflow can later scroll it back to the
        // top together with the list.
        activity.homePageManager.setBgContainerView(bgContainerView);

        // This must run before configFloatView, which gets the recycler view through
        // getTRecyclerView and would receive null without this call.
        initRecyclerView();

        //加载搜索框
        SearchViewManager searchViewManager = activity.homePageManager.getSearchViewManager();
        searchViewManager.initHomeSearchFragment();

        // The event is posted only after the recycler view and the search fragment have been set
        // up.
        HomePageEventCenter.getInstance().postEvent(50011);

        //加载缓存数据
        dataRepository.getContentDataSource(HomePageUtils.getContainerId()).loadCache(false);

        //冷启动处理bundle中的信息
        activity.homePageManager.getLoginManager().handleOnCreateBundle(activity.getIntent());

        // Path tracing is recorded only after the content, cache and login bundle steps above have
        // been started.
        PathTracker.traceOnCreate();
        configFloatView();
        // The load-finish flag is raised only after every view above has been built and the cache
        // load has been requested.
        activity.homePageManager.getFlagBitManager().getLoadFinishFlag().set(true);

        //TabBarActionButton
        TabBarActionButtonManager.INSTANCE.init(activity, activity.homePageManager);

        //冷启动空闲任务
        activity.homePageManager.getIdleHandlerManager().addColdStartIdleHandler();

        //broadcast
        BroadcastManager broadcastManager = activity.homePageManager.getBroadcastManager();
        // The method name is spelled as it is declared in BroadcastManager.
        broadcastManager.registerBoradcast();

        //TB Login
        LoginManager loginManager = activity.homePageManager.getLoginManager();
        // handleLogin is called on the object that init returns.
        loginManager.init().handleLogin();
    }

    /**
     * 配置ViewProvider和RecyclerView
     */
    private void initRecyclerView() {
        // A new provider registry is built on each call. It is passed to the adapter and also
        // stored in HomePageManager at the end of this method.
        ViewProviderManager viewProviderManager = new ViewProviderManager();
        HomePageDataRepository dataRepository = HomePageManager.getDataRepository();
        // Each provider is registered under a string key; DynamicViewProvider is registered under
        // an empty key.
        viewProviderManager.addViewProvider("recommend_view_provider", new RecommendViewProvider(dataRepository));
        viewProviderManager.addViewProvider("hbanner", new BannerTopViewProvider());
        viewProviderManager.addViewProvider("hscrollbanner", new BannerViewProvider());
        viewProviderManager.addViewProvider("", new DynamicViewProvider());

        String containerId = HomePageUtils.getContainerId();

        TBSwipeRefreshLayout swipeRefreshLayout = (TBSwipeRefreshLayout) activity.findViewById(R.id.home_swipe_refresh);
        NestedRecyclerView recyclerView = (NestedRecyclerView) activity.findViewById(R.id.rv_main_container);
        // Both scroll listeners receive the shared HomePageManager and run on every scroll of the
        // list.
        recyclerView.addOnScrollListener(new RecyclerViewExposure(activity.homePageManager));//计算曝光。
        recyclerView.addOnScrollListener(new RecyclerViewBackToTop(activity.homePageManager));//监听返回顶部按钮
        ViewItemDecoration decoration = new ViewItemDecoration(activity, activity.homePageManager, containerId);
        recyclerView.addItemDecoration(decoration);
        recyclerView.addFeature(new SmoothRecyclerFeature());
        // setHasFixedSize tells RecyclerView that content changes do not change its own size, so
        // it can skip a full relayout when items change.
        recyclerView.setHasFixedSize(true);

        PullDownUpManager pullDownUpManager = new PullDownUpManager(activity.homePageManager, swipeRefreshLayout);
        pullDownUpManager.configDefaultPullDown();//这里依赖于HomePageManager

        // 两列、纵向瀑布流，不处理间隙
        NestedStaggeredGridLayoutManager layoutManager = new NestedStaggeredGridLayoutManager(2, 1);
        // The layout manager is given the recycler view directly before it is installed on it.
        layoutManager.setRecyclerView(recyclerView);
        layoutManager.setGapStrategy(0);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is attached after the layout manager, so the first bind already uses the
        // two-column grid.
        HomePageRecyclerAdapter adapter = new HomePageRecyclerAdapter(activity.homePageManager, viewProviderManager, containerId);
        recyclerView.setAdapter(adapter);

        // All five objects are stored only after they are fully configured. PullDownUpManager was
        // built above with the swipe layout passed in directly, because HomePageManager does not
        // hold that layout until the setter below runs.
        activity.homePageManager.setViewProviderManager(viewProviderManager);
        activity.homePageManager.setHomeRecyclerView(recyclerView);
        activity.homePageManager.setSwipeRefreshLayout(swipeRefreshLayout);
        activity.homePageManager.setPullDownUpManager(pullDownUpManager);
        activity.homePageManager.setHomePageRecyclerAdapter(adapter);
    }

    /**
     * 配置悬浮头部
     */
    private void configFloatView() {
        FloatViewsController controller = FloatViewsController.getInstance();
        FrameLayout floatViewFrame = (FrameLayout) activity.findViewById(R.id.homepage_float_header);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) floatViewFrame.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The top margin is the result of dip2px(48) plus the status bar height. For example,
            // if dip2px returns 144 and the status bar is 72 px, the margin is 216; before KitKat
            // it stays at 144.
            lp.topMargin = DensityUtil.dip2px(activity.getActivity(), 48.0F) + SystemBarDecorator.getStatusBarHeight(activity.getActivity().getApplicationContext());
        } else {
            lp.topMargin = DensityUtil.dip2px(activity.getActivity(), 48.0F);
        }
        floatViewFrame.setLayoutParams(lp);
        // The shared controller gets its container first and then starts observing the list stored
        // by initRecyclerView.
        controller.setFloatHeaderContainer(floatViewFrame);
        controller.observeRecyclerView(activity.homePageManager.getTRecyclerView());
    }

    @Override
    public void onResume() {
        LogTrack.logi("ColdStartWorkflow", "onResume");
        // The base class runs first; the edition position refresh and the event post follow it.
        super.onResume();
        EditionPositionSwitcher.refreshPosition(HomeLauncher.getApplication(), "coldStart");
        HomePageEventCenter.getInstance().postEvent(50017);
    }
}
