package com.taobao.android.shop.features.homepage.event;

import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.weappaction.P4pActionExecutor;
import com.taobao.weapp.WeAppConfig;

/**
 * Registers the shop home page's own weapp actions while a shop page is open.
 */
public class ShopEventRegister {

    private final ShopHomePageActivity activity;

    public ShopEventRegister(ShopHomePageActivity activity) {
        this.activity = activity;
    }

    public void register() {
        WeAppConfig.registerAction(P4pActionExecutor.P4P_ACTION_TYPE, P4pActionExecutor.class);
    }

    public void unregister() {
    }
}
