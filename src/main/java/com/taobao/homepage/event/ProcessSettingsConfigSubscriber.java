/*
 * Applies server-sent settings to the home page's UI managers when a ProcessSettingConfigEvent
 * arrives. handleEvent unwraps the result and passes the settings map on only when it is present
 * and non-empty. processSettingsConfig then requires a live activity and hands the same map to
 * five managers, one after another.
 */
package com.taobao.homepage.event;

import com.taobao.android.trade.event.Event;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.homepage.business.getconfig.SettingConfig;
import com.taobao.homepage.request.SettingConfigResult;
import com.taobao.homepage.workflow.HomePageManager;

import java.util.Map;

public class ProcessSettingsConfigSubscriber implements EventSubscriber<Event>{

    public HomePageManager homePageManager;
    public ProcessSettingsConfigSubscriber(HomePageManager homePageManager) {
        this.homePageManager = homePageManager;
    }

    @Override
    public EventResult handleEvent(Event event) {
        if (event instanceof ProcessSettingConfigEvent){
            SettingConfigResult result = ((ProcessSettingConfigEvent) event).getResult();
            if (result != null && result.getSettings() != null && !result.getSettings().isEmpty()){
                processSettingsConfig(result.getSettings());
            }
        }
        return EventResult.SUCCESS;
    }

    @Override
    public ThreadMode getThreadMode() {
        return ThreadMode.MainThread;
    }

    /**
     * 执行服务端下发的配置策略，目前可能影响的项有：
     * 1.扫一扫小红点visibility
     * 2.searchView显示样式
     * 3.下拉刷新开关设置
     * 4.扫一扫图标
     * 5.搜索框右侧图标
     */
    private void processSettingsConfig(Map<String, SettingConfig> settings) {
        // The map checks repeat those in handleEvent; the activity check is new here, and when it
        // fails none of the five updates run.
        if (settings!=null && !settings.isEmpty() && homePageManager.getActivity() != null){
            homePageManager.getScanRedPointConfigManager().updateReminderConfig(settings, homePageManager.getActivity());
            homePageManager.getSearchViewManager().updateSearchConfig(settings, homePageManager);
            homePageManager.getPullDownUpManager().updatePullDownConfig(settings);
            homePageManager.getScanIconUpdateManager().updateIconConfig(settings, homePageManager.getActivity());
            homePageManager.getHomeSearchView().updateRightIconConfig(settings, homePageManager.getActivity());
        }
    }
}
