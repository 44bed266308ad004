/*
 * Holds the home page's shared views and helper managers for one MainActivity3, plus one static
 * data repository shared by all instances. Most managers are created on their first getter call
 * and reused afterwards, so every caller gets the same object for each HomePageManager. The
 * recycler view, swipe layout, adapter, background view and exit proxy are only stored through
 * setters and stay null until a workflow such as ColdStartWorkflow sets them. Where a getter
 * builds an object from another field, call order matters: getPullDownUpManager uses whatever
 * swipe layout is stored at that moment.
 */
package com.taobao.homepage.workflow;

import com.taobao.homepage.business.exitproxy.TaoAppExitProxy;
import com.taobao.homepage.datasource.HomePageDataRepository;
import com.taobao.homepage.view.adapter.HomePageRecyclerAdapter;
import com.taobao.homepage.view.manager.BroadcastManager;
import com.taobao.homepage.view.manager.FlagBitManager;
import com.taobao.homepage.view.manager.GuessItemDeleteToastManager;
import com.taobao.homepage.view.manager.IdleHandlerManager;
import com.taobao.homepage.view.manager.LazyInitManager;
import com.taobao.homepage.view.manager.LocationManager;
import com.taobao.homepage.view.manager.LoginManager;
import com.taobao.homepage.view.manager.MainBannerAnimationManager;
import com.taobao.homepage.view.manager.MemberCodeManager;
import com.taobao.homepage.view.manager.PopCenterManager;
import com.taobao.homepage.view.manager.PositionManager;
import com.taobao.homepage.view.manager.PullDownUpManager;
import com.taobao.homepage.view.manager.RecommendHeadViewManager;
import com.taobao.homepage.view.manager.RemindManager;
import com.taobao.homepage.view.manager.ScanIconUpdateManager;
import com.taobao.homepage.view.manager.ScanRedPointConfigManager;
import com.taobao.homepage.view.manager.SearchViewManager;
import com.taobao.homepage.view.manager.ViewProviderManager;
import com.taobao.homepage.view.widgets.HomeSearchView;
import com.taobao.homepage.view.widgets.bgcontainer.BGContainerView;
import com.taobao.tao.homepage.MainActivity3;
import com.taobao.tao.recommend3.container.NestedRecyclerView;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;

public class HomePageManager {
    /**
     * The owning activity is passed to most of the lazily created managers.
     */
    private MainActivity3 activity;

    public HomePageManager(MainActivity3 activity) {
        this.activity = activity;
    }

    public MainActivity3 getActivity() {
        return activity;
    }

    /****************************一层DataRepo*******************************/
    private static HomePageDataRepository dataRepo = null;

    /**
     * The repository is built on the first call. Because the field is static, that same object is
     * returned to every later caller from any HomePageManager, and nothing in this class resets
     * it.
     */
    public static HomePageDataRepository getDataRepository() {
        if(dataRepo == null)
            dataRepo = new HomePageDataRepository();
        return dataRepo;
    }

    /****************************二层 Manager********************************/
    private ViewProviderManager viewProviderManager;
    private LoginManager loginManager;
    private BGContainerView bgContainerView;
    private NestedRecyclerView homeRecyclerView;
    private TBSwipeRefreshLayout swipeRefreshLayout;
    private PullDownUpManager pullDownUpManager;
    private HomePageRecyclerAdapter homePageRecyclerAdapter;
    private HomeSearchView homeSearchView;
    private SearchViewManager searchViewManager;
    private TaoAppExitProxy exitProxy;
    private BroadcastManager broadcastManager;
    private FlagBitManager flagBitManager;
    private ScanRedPointConfigManager scanRedPointConfigManager;
    private LocationManager locationManager;
    private PopCenterManager popCenterManager;
    private RemindManager remindManager;
    private LazyInitManager lazyInitManager;
    private IdleHandlerManager idleHandlerManager;
    private GuessItemDeleteToastManager guessItemDeleteToastManager;
    private ScanIconUpdateManager scanIconUpdateManager;
    private MemberCodeManager memberCodeManager;
    /**
     * This field holds a PositionManager even though its name mentions member code; it is exposed
     * through getMemberCodeLocationManager.
     */
    private PositionManager memberCodeLocationManager;
    private MainBannerAnimationManager mainBannerAnimationManager;
    private RecommendHeadViewManager recommendHeadViewManager;

    /**
     * Every lazy getter below follows this pattern: check for null, construct once, then return
     * the cached object on every later call.
     */
    public LoginManager getLoginManager() {
        if (null == loginManager) {
            loginManager = new LoginManager(activity);
        }
        return loginManager;
    }

    public BGContainerView getBgContainerView() {
        return bgContainerView;
    }

    public void setBgContainerView(BGContainerView bgContainerView) {
        this.bgContainerView = bgContainerView;
    }

    public void setHomeSearchView(HomeSearchView homeSearchView) {
        this.homeSearchView = homeSearchView;
    }

    /**
     * When no view is stored, this asks SearchViewManager to initialise the search fragment and
     * then returns the field, which stays null unless that call leads to setHomeSearchView.
     */
    public HomeSearchView getHomeSearchView() {
        if (null == homeSearchView) {
            this.getSearchViewManager().initHomeSearchFragment();
        }
        return homeSearchView;
    }

    public SearchViewManager getSearchViewManager() {
        if (null == searchViewManager) {
            searchViewManager = new SearchViewManager(activity);
        }
        return searchViewManager;
    }

    /**
     * There is no lazy creation here; the getter returns null until setExitProxy has been called.
     */
    public TaoAppExitProxy getExitProxy() {
        return exitProxy;
    }

    public void setExitProxy(TaoAppExitProxy exitProxy) {
        this.exitProxy = exitProxy;
    }

    public BroadcastManager getBroadcastManager() {
        if(null == broadcastManager) {
            // BroadcastManager, MemberCodeManager and PositionManager receive this manager itself;
            // most other managers receive the activity, and a few take no argument at all.
            broadcastManager = new BroadcastManager(this);
        }
        return broadcastManager;
    }

    public FlagBitManager getFlagBitManager() {
        if(null == flagBitManager) {
            flagBitManager = new FlagBitManager();
        }
        return flagBitManager;
    }

    public ScanRedPointConfigManager getScanRedPointConfigManager() {
        if (null == scanRedPointConfigManager) {
            scanRedPointConfigManager = new ScanRedPointConfigManager();
        }
        return scanRedPointConfigManager;
    }

    public LocationManager getLocationManager() {
        if (null == locationManager) {
            locationManager = new LocationManager(activity);
        }
        return locationManager;
    }

    public PopCenterManager getPopCenterManager() {
        if (null == popCenterManager) {
            popCenterManager = new PopCenterManager(activity);
        }
        return popCenterManager;
    }

    public RemindManager getRemindManager() {
        if (null == remindManager) {
            remindManager = new RemindManager(activity);
        }
        return remindManager;
    }

    public LazyInitManager getLazyInitManager() {
        if (null == lazyInitManager) {
            lazyInitManager = new LazyInitManager(activity);
        }
        return lazyInitManager;
    }

    public IdleHandlerManager getIdleHandlerManager() {
        if (null == idleHandlerManager) {
            // This passes activity.homePageManager instead of this, so it is the same object only
            // when the activity's field points at this instance.
            idleHandlerManager = new IdleHandlerManager(activity.homePageManager);
        }
        return idleHandlerManager;
    }

    public GuessItemDeleteToastManager getGuessItemDeleteToastManager() {
        if (null == guessItemDeleteToastManager) {
            guessItemDeleteToastManager = new GuessItemDeleteToastManager(activity);
        }
        return guessItemDeleteToastManager;
    }

    public ScanIconUpdateManager getScanIconUpdateManager() {
        if (null == scanIconUpdateManager) {
            scanIconUpdateManager = new ScanIconUpdateManager(activity);
        }
        return scanIconUpdateManager;
    }

    public MemberCodeManager getMemberCodeManager() {
        if(null == memberCodeManager) {
            memberCodeManager = new MemberCodeManager(this);
        }
        return memberCodeManager;
    }

    public PositionManager getMemberCodeLocationManager(){
        if (null == memberCodeLocationManager) {
            memberCodeLocationManager = new PositionManager(this);
        }
        return memberCodeLocationManager;
    }

    public MainBannerAnimationManager getMainBannerAnimationManager() {
        if (null == mainBannerAnimationManager) {
            mainBannerAnimationManager = new MainBannerAnimationManager();
        }
        return mainBannerAnimationManager;
    }

    public RecommendHeadViewManager getRecommendHeadViewManager() {
        if (null == recommendHeadViewManager) {
            recommendHeadViewManager = new RecommendHeadViewManager();
        }
        return recommendHeadViewManager;
    }

    /**
     * Returns null until setHomeRecyclerView runs. ColdStartWorkflow sets it in initRecyclerView,
     * and HotStartWorkflow and the floating header controller read it.
     */
    public NestedRecyclerView getTRecyclerView() {
        return homeRecyclerView;
    }

    public void setHomeRecyclerView(NestedRecyclerView homeRecyclerView) {
        this.homeRecyclerView = homeRecyclerView;
    }

    public PullDownUpManager getPullDownUpManager() {
        // The manager is built with the swipe layout stored at call time. If this runs before
        // setSwipeRefreshLayout, it is built with null and kept until setPullDownUpManager
        // replaces it.
        if (null == pullDownUpManager) {
            pullDownUpManager = new PullDownUpManager(this, swipeRefreshLayout);
        }
        return pullDownUpManager;
    }

    public void setPullDownUpManager(PullDownUpManager pullDownUpManager) {
        this.pullDownUpManager = pullDownUpManager;
    }

    public TBSwipeRefreshLayout getTbSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setSwipeRefreshLayout(TBSwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Returns null until setHomePageRecyclerAdapter has been called.
     */
    public HomePageRecyclerAdapter getHomePageRecyclerAdapter() {
        return homePageRecyclerAdapter;
    }

    public void setHomePageRecyclerAdapter(HomePageRecyclerAdapter homePageRecyclerAdapter) {
        this.homePageRecyclerAdapter = homePageRecyclerAdapter;
    }

    public void setViewProviderManager(ViewProviderManager viewProviderManager) {
        this.viewProviderManager = viewProviderManager;
    }
}
