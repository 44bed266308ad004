/*
 * Wires the home-page subscribers to their event ids on HomePageEventCenter. register builds one
 * subscriber per role around the given HomePageManager and binds them. Several subscribers can
 * share one id, and one subscriber can serve several ids. registerOnIdle adds the pull-gesture
 * subscribers separately, so those ids have no listeners from this class until it runs. unregister
 * tears everything down with a single destroy call on the center rather than removing subscribers
 * per id.
 */
package com.taobao.homepage.event;

import com.taobao.android.trade.event.EventCenter;
import com.taobao.gateway.event.ActionProcessSubscriber;
import com.taobao.gateway.event.UiRefreshSubscriber;
import com.taobao.homepage.workflow.HomePageManager;

/**
 * Main page register events
 *
 */
public class HomePageSubscribeRunner {

    /**
     * Every subscriber created here except the two gateway ones holds the given manager; each call
     * builds and registers a fresh set of objects.
     */
    public static void register(HomePageManager homePageManager) {
        DeltaDataRefreshedSubscriber deltaDataRefreshedSubscriber = new DeltaDataRefreshedSubscriber(homePageManager);
        //标记基础的更新流程，load模版，刷新view
        DataSourceRefreshedSubscriber dataSourceRefreshedSubscriber = new DataSourceRefreshedSubscriber(homePageManager);
        //全量数据更新
        DataSourceUpdatedSubscriber dataSourceUpdatedSubscriber = new DataSourceUpdatedSubscriber(homePageManager);
        //刷新特征区域和settingConfig(refreshConfig)
        ProcessSettingsConfigSubscriber configRefreshSubscriber = new ProcessSettingsConfigSubscriber(homePageManager);
        //刷新闪屏
        ProcessOpeningDataSubscriber processOpeningDataSubscriber = new ProcessOpeningDataSubscriber(homePageManager);
        //模版下载并加载
        TemplateDownloadSubscriber templateDownloadSubscriber = new TemplateDownloadSubscriber(homePageManager);
        //请求settingConfig
        FetchSettingConfigSubscriber fetchSettingConfigSubscriber = new FetchSettingConfigSubscriber(homePageManager);
        //请求闪屏
        FetchOpeningCeremonySubscriber fetchOpeningCeremonySubscriber = new FetchOpeningCeremonySubscriber(homePageManager);
        //请求提醒
        FetchRemindSubscriber fetchRemindSubscriber = new FetchRemindSubscriber(homePageManager);
        //TabBar view状态和Refresh状态
        UpdateViewStateSubscriber updateViewStateSubscriber = new UpdateViewStateSubscriber(homePageManager);
        //数据刷新成功和相关
        ProcessRefreshSuccessSubscriber processRefreshSuccessSubscriber = new ProcessRefreshSuccessSubscriber(homePageManager);
        LazyInitSubscriber lazyInitSubscriber = new LazyInitSubscriber(homePageManager);

        SearchBarRefreshSubscriber searchBarRefreshSubscriber = new SearchBarRefreshSubscriber(homePageManager);
        SwitchMainBannerPageSubscriber switchMainBannerPageSubscriber = new SwitchMainBannerPageSubscriber(homePageManager);


        NewDataRefreshSubscriber newDataRefreshSubscriber = new NewDataRefreshSubscriber(homePageManager);
        EventCenter eventCenter = HomePageEventCenter.getInstance();

        eventCenter.register(HomePageEventIDs.EVENT_DELTA_DATA_UPDATED, deltaDataRefreshedSubscriber);

        // Five subscribers listen on EVENT_DATA_SOURCE_REFRESHED, registered in this order:
        // template download, data-source refresh, new-data refresh, view state and lazy init.
        eventCenter.register(HomePageEventIDs.EVENT_DATA_SOURCE_REFRESHED, templateDownloadSubscriber);
        eventCenter.register(HomePageEventIDs.EVENT_DATA_SOURCE_REFRESHED, dataSourceRefreshedSubscriber);
        eventCenter.register(HomePageEventIDs.EVENT_DATA_SOURCE_REFRESHED, newDataRefreshSubscriber);
        eventCenter.register(HomePageEventIDs.EVENT_DATA_SOURCE_REFRESHED, updateViewStateSubscriber);
        eventCenter.register(HomePageEventIDs.EVENT_DATA_SOURCE_REFRESHED, lazyInitSubscriber);

        eventCenter.register(HomePageEventIDs.EVENT_PROCESS_REFRESH_SUCCESS_EVENT, processRefreshSuccessSubscriber);

        // The same configRefreshSubscriber object receives both the settings-config id and the
        // feature-refresh-complete id.
        eventCenter.register(HomePageEventIDs.EVENT_PROCESS_SETTINGS_CONFIG, configRefreshSubscriber);
        eventCenter.register(HomePageEventIDs.EVENT_PROCESS_OPENING_DATA, processOpeningDataSubscriber);
        eventCenter.register(HomePageEventIDs.EVENT_FEATURE_REFRESH_COMPLETE, configRefreshSubscriber);

        eventCenter.register(HomePageEventIDs.EVENT_FETCH_REMIND, fetchRemindSubscriber);
        // FetchSettingConfigSubscriber posts its result as a ProcessSettingConfigEvent back
        // through this same center once the request succeeds.
        eventCenter.register(HomePageEventIDs.EVENT_FETCH_SETTING_CONFIG, fetchSettingConfigSubscriber);
        eventCenter.register(HomePageEventIDs.EVENT_FETCH_OPENING_CEREMONY, fetchOpeningCeremonySubscriber);

        // One search-bar subscriber serves both the edition-view and the search-view refresh ids.
        eventCenter.register(HomePageEventIDs.EVENT_REFRESH_EDITION_VIEW, searchBarRefreshSubscriber);
        eventCenter.register(HomePageEventIDs.EVENT_REFRESH_SEARCH_VIEW, searchBarRefreshSubscriber);
        eventCenter.register(HomePageEventIDs.EVENT_SWITCH_MAIN_BANNER_PAGE, switchMainBannerPageSubscriber);
        eventCenter.register(HomePageEventIDs.EVENT_DATA_SOURCE_UPDATED, dataSourceUpdatedSubscriber);

        // The gateway subscribers take no manager and are created inline, so this class keeps no
        // reference to them.
        eventCenter.register(HomePageEventIDs.EVENT_ACTION_PROCESSOR, new ActionProcessSubscriber());

        ////////Called from gateway action framework;
        eventCenter.register(HomePageEventIDs.EVENT_UI_REFRESH, new UiRefreshSubscriber());//刷新被gateway修改或者删除的事件

    }

    /**
     * Registers only the gesture subscribers; the single loft subscriber receives both the loft
     * and the loft-back ids.
     */
    public static void registerOnIdle(HomePageManager homePageManager) {

        //用户主动下拉
        PullDownSubscriber pullDownSubscriber = new PullDownSubscriber(homePageManager);
        //用户拖动dragView
        PullUpSubscriber pullUpSubscriber = new PullUpSubscriber(homePageManager);
        //上下溢出
        PullDownLoftSubscriber pullDownLoftSubscriber = new PullDownLoftSubscriber(homePageManager);

        EventCenter eventCenter = HomePageEventCenter.getInstance();

        eventCenter.register(HomePageEventIDs.EVENT_PULL_DOWN, pullDownSubscriber);
        eventCenter.register(HomePageEventIDs.EVENT_PULL_UP, pullUpSubscriber);
        eventCenter.register(HomePageEventIDs.EVENT_PULL_DOWN_LOFT, pullDownLoftSubscriber);
        eventCenter.register(HomePageEventIDs.EVENT_PULL_DOWN_LOFT_BACK, pullDownLoftSubscriber);
    }

    /**
     * The center is obtained through the same getInstance lookup that register and registerOnIdle
     * use.
     */
    public static void unregister() {
        HomePageEventCenter.getInstance().destroy();
    }

}
