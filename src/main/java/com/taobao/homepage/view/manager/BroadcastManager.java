/*
 * Registers one receiver for login broadcasts for the home page. When a login succeeds or a logout
 * happens, it asks the current container's content data source for data again as a hot start. The
 * receiver is created lazily by registerBoradcast and kept in a field, so later calls can see it
 * is already registered.
 */
package com.taobao.homepage.view.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.homepage.utils.RequestTypeEnum;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

/**
 * The broadcasts the home page follows: when the user logs in or out, the page's content is
 * asked for again, as it depends on who is logged in.
 */
public class BroadcastManager {

    private final HomePageManager homePageManager;
    private BroadcastReceiver loginReceiver;

    public BroadcastManager(HomePageManager homePageManager) {
        this.homePageManager = homePageManager;
    }

    public void registerBoradcast() {
        // Registers at most once per instance, and not before the page's activity exists, because
        // registration needs that activity's application context.
        if (loginReceiver != null || homePageManager.getActivity() == null) {
            return;
        }
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null intent gives a null action, which matches neither login action, so the
                // broadcast is ignored.
                String action = intent == null ? null : intent.getAction();
                if (LoginAction.NOTIFY_LOGIN_SUCCESS.name().equals(action) || LoginAction.NOTIFY_LOGOUT.name().equals(action)) {
                    // Reaches the data through the static repository and the container id that
                    // HomePageUtils reports when the broadcast arrives, not through state held by
                    // this manager.
                    HomePageManager.getDataRepository().getContentDataSource(HomePageUtils.getContainerId())
                            .requestData(false, RequestTypeEnum.HOT_START);
                }
            }
        };
        LoginBroadcastHelper.registerLoginReceiver(homePageManager.getActivity().getApplicationContext(), loginReceiver);
    }
}
