/*
 * After a data refresh that did not come from the gateway, collects every dynamic template
 * referenced by items in the current container's home data set. It then asks the "homepage"
 * template manager to download them, on a background thread. When a download reports at least one
 * finished template, the callback redraws the home list through its recycler adapter.
 */
package com.taobao.homepage.event;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.tempate.DTemplateManager;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.android.dinamic.tempate.DinamicTemplateDownloaderCallback;
import com.taobao.android.dinamic.tempate.DownloadResult;
import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.homepage.profile.TimingWatcher;
import com.taobao.homepage.workflow.HomePageManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TemplateDownloadSubscriber implements EventSubscriber<DataSourceRefreshedEvent> {

    private static final String TAG = "Home.TemplateDownloader";

    private HomePageManager homePageManager;

    public TemplateDownloadSubscriber(HomePageManager homePageManager) {
        this.homePageManager = homePageManager;
    }

    @Override
    public EventResult handleEvent(DataSourceRefreshedEvent event) {
        // Gateway refreshes and events whose data did not change trigger no download.
        if (event.isGateway) {
            return EventResult.FAILURE;
        }
        if (!event.isDataRefreshed()) {
            return EventResult.FAILURE;
        }
        new TimingWatcher("startDownloadTemplates");
        List<DinamicTemplate> dinamicTemplateList = new ArrayList<>();
        List<JSONObject> dataSet = HomePageManager.getDataRepository().getHomeDataSet(HomePageUtils.getContainerId());
        // 模版列表
        for (JSONObject homeItem : dataSet) {
            JSONObject templateInfo = homeItem.getJSONObject("template");
            // Items whose template info yields no template are dropped; an empty list is still
            // handed to the template manager.
            DinamicTemplate dinamicTemplate = HomePageUtils.getDinamicTemplate(templateInfo);
            if (dinamicTemplate != null) {
                dinamicTemplateList.add(dinamicTemplate);
            }
        }
        DTemplateManager templateManager = DTemplateManager.templateManagerWithModule("homepage");
        templateManager.downloadTemplates(dinamicTemplateList, new HomeTemplateDownloadCallback(homePageManager));
        return EventResult.SUCCESS;
    }

    @Override
    public ThreadMode getThreadMode() {
        return ThreadMode.BackgroundThread;
    }

    /**
     * Static, with only a weak reference to the page manager, so a pending download keeps neither
     * this subscriber nor the page alive.
     */
    private static class HomeTemplateDownloadCallback implements DinamicTemplateDownloaderCallback {

        private WeakReference<HomePageManager> homePageManagerRef;

        public HomeTemplateDownloadCallback(HomePageManager homePageManager) {
            homePageManagerRef = new WeakReference<>(homePageManager);
        }

        @Override
        public void onDownloadFinish(DownloadResult downloadResult) {
            // If no template finished, the list is left alone to avoid a needless full rebind.
            if (downloadResult.finishedTemplates.size() > 0) {
                // 模板下载完成，刷新页面
                HomePageManager homePageManager = homePageManagerRef.get();
                // The manager may have been collected by the time the download ends; in that case
                // the callback does nothing.
                if (homePageManager != null) {
                    homePageManager.getHomePageRecyclerAdapter().notifyDataSetChanged();
                }
            }
        }
    }
}
