/*
 * Provides the home page's event center, looked up from EventCenterCluster under the name
 * HomePageEventCenter and built with AsyncTask's thread pool as its executor service.
 */
package com.taobao.homepage.event;

import android.os.AsyncTask;

import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterBuilder;
import com.taobao.android.trade.event.EventCenterCluster;

import java.util.concurrent.ExecutorService;

/**
 * 事件中心admin
 *
 */
public class HomePageEventCenter {

    private static final EventCenterBuilder BUILDER = EventCenter.builder()
            .executorService((ExecutorService) AsyncTask.THREAD_POOL_EXECUTOR);

    public static EventCenter getInstance() {
        return EventCenterCluster.getInstance("HomePageEventCenter", BUILDER);
    }
}
