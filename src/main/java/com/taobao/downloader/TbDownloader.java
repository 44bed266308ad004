/*
 * Gives access to the shared Downloader and sets up its static Configuration. init and getInstance
 * both go through Downloader.getInstance. initDownLoad fills the Configuration fields with adapter
 * implementations for priority, threads, logging, monitoring, DNS, cloud config, connection class
 * and task management. It then registers an app event listener that starts or stops a file-sync
 * download. The context is resolved first because the debug check reads it.
 */
package com.taobao.downloader;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;
import com.taobao.downloader.adapter.CloundConfigAdapterImpl;
import com.taobao.downloader.adapter.DnsServiceImpl;
import com.taobao.downloader.adapter.MonitorImpl;
import com.taobao.downloader.adapter.PriorityManager;
import com.taobao.downloader.adapter.TLogImpl;
import com.taobao.downloader.adapter.ThreadImpl;
import com.taobao.downloader.download.anet.ANetConnection;
import com.taobao.downloader.manager.PriorityTaskManager;
import com.taobao.downloader.sync.FileSyncApp;
import com.taobao.tao.Globals;

import java.io.Serializable;

/**
 * 淘宝资源服务下载
 */

public class TbDownloader implements Serializable {

    /**
     * Only forces the shared Downloader to exist.
     */
    public static void init() {
        getInstance();
    }

    public static Downloader getInstance() {
        return Downloader.getInstance();
    }

    /**
     * True when the application info carries the debuggable flag.
     */
    private static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags &
            ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static void initDownLoad() {
        // Keeps a context that is already set, otherwise falls back to the global application.
        if(Configuration.sContext == null) {
            Configuration.sContext = Globals.getApplication();
        }
        // Must come after the context assignment, since isDebug dereferences it.
        Configuration.logDebugEnabled = isDebug(Configuration.sContext);
        Configuration.bizPriManager = new PriorityManager();
        Configuration.threadExecutor = new ThreadImpl();
        Configuration.logger = new TLogImpl();
        Configuration.monitor = new MonitorImpl();
        Configuration.dnsService = new DnsServiceImpl();
        Configuration.cloundConfigAdapter = new CloundConfigAdapterImpl();
        // Stored as a class, not as an instance.
        Configuration.dlConnectionClazz = ANetConnection.class;
        Configuration.taskManager = new PriorityTaskManager();

        // 生命周期管理
        ApmManager.addApmEventListener(new Apm.OnApmEventListener() {
            // One FileSyncApp lives inside the listener, so stop and start always act on the same
            // object.
            FileSyncApp fileSyncApp = new FileSyncApp();

            @Override
            public void onEvent(int key) {
                // Key 2 stops the download and key 50 starts it. Any other key is ignored.
                switch (key) {
                    case 2:
                        fileSyncApp.stopDownload();
                        break;
                    case 50:
                        fileSyncApp.startDownload();
                        break;
                }
            }
        });
    }
}
