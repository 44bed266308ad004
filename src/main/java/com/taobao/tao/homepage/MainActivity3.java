/*
 * Home activity that forwards its lifecycle, result, permission and panel-key callbacks to a
 * swappable StartUpWorkflow. `onCreate` installs a ColdStartWorkflow. Each `onPause` picks the
 * workflow that later callbacks use: HotStartWorkflow if the hot-start flag was set, which also
 * clears it, otherwise WakeUpWorkflow. In debug builds, `onResume` rebuilds the feed when the
 * template_data_debug preference changed since it was last seen. Any touch a view consumes stops
 * LaunchdogAlarm.
 */
package com.taobao.tao.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.poplayer.PopLayer;
import com.taobao.android.home.component.moniter.AdvMonitor;
import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.android.utils.Debuggable;
import com.taobao.gateway.track.LogTrack;
import com.taobao.gateway.track.UmbrellaMonitor;
import com.taobao.homepage.profile.TimingWatcher;
import com.taobao.homepage.view.adapter.HomePageRecyclerAdapter;
import com.taobao.homepage.view.manager.TabBarActionButtonManager;
import com.taobao.homepage.view.widgets.ExposureUtil;
import com.taobao.homepage.workflow.ColdStartWorkflow;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.homepage.workflow.HotStartWorkflow;
import com.taobao.homepage.workflow.StartUpWorkflow;
import com.taobao.homepage.workflow.WakeUpWorkflow;
import com.taobao.tao.BaseActivity;
import com.taobao.tao.watchdog.LaunchdogAlarm;

import java.util.ArrayList;

@PopLayer.PopupOnlyManually
public class MainActivity3 extends BaseActivity {
    private static final String TAG = "MainActivity3";
    public HomePageManager homePageManager;

    public TimingWatcher initWatcher;
    private boolean isTemplateDataDebugged;

    /**
     * Replaced in `onPause`, so after the first pause the cold-start instance no longer receives
     * callbacks.
     */
    private StartUpWorkflow startUpWorkflow;

    @Override
    public void onNewIntent(Intent intent) {
        LogTrack.logi(TAG, "onNewIntent");
        super.onNewIntent(intent);
        startUpWorkflow.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogTrack.logi(TAG, "onCreate");
        //添加page监听
        AdvMonitor.startTrack(true);
        AdvMonitor.addPointEvent("pageInit");
        LogTrack.logi(TAG, "onCreate setCurrentBiz " + HomePageUtils.getContainerId());
        TimingWatcher watcher4 = new TimingWatcher("onCreate");

        initWatcher = new TimingWatcher("startup view init");
        super.onCreate(savedInstanceState);

        homePageManager = new HomePageManager(this);
        // HomePageManager must exist before the tab-bar manager and the workflow are created,
        // since both are handed this activity or its manager.
        TabBarActionButtonManager.INSTANCE.init(this, homePageManager);

        startUpWorkflow = new ColdStartWorkflow(this);
        startUpWorkflow.onCreate(savedInstanceState);

        // Baseline for the debug check in `onResume`, which rebuilds the list only when the stored
        // flag differs from this value.
        this.isTemplateDataDebugged = this.getSharedPreferences("template_data_debug", Context.MODE_PRIVATE).getBoolean("template_data_debug", false);
    }

    @Override
    protected void onStart() {
        LogTrack.logi(TAG, "onStart");
        super.onStart();
        startUpWorkflow.onStart();
    }

    @Override
    protected void onResume() {
        UmbrellaMonitor.isDegrade();
        LogTrack.isDegrade();

        LogTrack.logi(TAG, "onResume");

        if (Debuggable.isDebug()) {
            boolean templateDataDebugged = this.getSharedPreferences("template_data_debug", Context.MODE_PRIVATE).getBoolean("template_data_debug", false);
            // For example, the flag is false at create and set true in debug settings. On the next
            // resume the adapter is emptied and, one main-loop pass later, the recycled view pool
            // is cleared and the data source reattached. Rows are then rebuilt rather than reused
            // from the old templates.
            if (templateDataDebugged != isTemplateDataDebugged) {
                isTemplateDataDebugged = templateDataDebugged;
                HomePageRecyclerAdapter adapter = this.homePageManager.getHomePageRecyclerAdapter();
                adapter.setDataSet(new ArrayList<>());
                adapter.notifyDataSetChanged();
                // Posted so the pool is cleared and data reattached only after the emptied list
                // has been processed.
                this.homePageManager.getTRecyclerView().post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity3.this.homePageManager.getTRecyclerView().getRecycledViewPool().clear();
                        adapter.setDataSource(HomePageManager.getDataRepository(), HomePageUtils.getContainerId());
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }

        TimingWatcher watcher = new TimingWatcher("onResume");
        super.onResume();
        startUpWorkflow.onResume();
    }


    @Override
    protected void onPause() {
        LogTrack.logi(TAG, "onPause");
        super.onPause();
        startUpWorkflow.onPause();
        //后台也要发送曝光数据
        ExposureUtil.getCurrentExposureRange(homePageManager.getTRecyclerView());
        ExposureUtil.commitExposured(homePageManager, homePageManager.getTRecyclerView());

        // compareAndSet reads and clears the flag in one step. If the flag was true, the next
        // start is treated as hot and the flag is false again. If it was false, a WakeUpWorkflow
        // is used. An instance of the right type is kept rather than recreated.
        if (homePageManager.getFlagBitManager().getHotStartFlag().compareAndSet(true, false)) {
            if (!(startUpWorkflow instanceof HotStartWorkflow)) {
                startUpWorkflow = new HotStartWorkflow(this);
            }
        } else {
            if (!(startUpWorkflow instanceof WakeUpWorkflow)) {
                startUpWorkflow = new WakeUpWorkflow(this);
            }
        }
    }

    @Override
    protected void onStop() {
        LogTrack.logi(TAG, "onStop");
        super.onStop();
        startUpWorkflow.onStop();
        // Broadcast is sent after the workflow's `onStop`, telling other receivers that the home
        // page has stopped.
        sendBroadcast(new Intent("HOMEPAGE_ACTIVITY_STOP"));
    }

    @Override
    protected void onDestroy() {
        LogTrack.logi(TAG, "onDestroy");
        // Null if `onCreate` ended before the workflow was assigned.
        if(startUpWorkflow != null) {
            startUpWorkflow.onDestroy();
        }
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogTrack.logi(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        startUpWorkflow.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogTrack.logi(TAG, "onRequestPermissionsResult");
        startUpWorkflow.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public StartUpWorkflow getStartUpWorkflow() {
        return startUpWorkflow;
    }

    @Override
    public boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        LogTrack.logi(TAG, "onPanelKeyDown");
        return startUpWorkflow.onPanelKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        // Only a touch consumed by the view hierarchy stops the launch watchdog alarm.
        if (result) {
            LaunchdogAlarm.stop();
        }
        return result;
    }

    /**
     * @return 是否需要设置沉浸式
     */
    @Override
    public boolean isImmersiveStatus() {
        return true;
    }

}
