/*
 * Hosts the purchase page on top of a core purchase activity. onNew registers the provider classes
 * for the "purchase" key. onCreate builds the views, the order query and the subscribers, then
 * starts an extension loader that onDestroy unloads. Leaving the page plays a slide-out animation,
 * whether the exit comes from the system back key or the page's back control.
 */
package com.taobao.htao.android.bundle.trade.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.taffy.core.util.TLog;
import com.taobao.android.purchase.kit.PurchaseExtLoader;
import com.taobao.htao.android.bundle.trade.R;
import com.taobao.htao.android.bundle.trade.purchase.providers.AlipayProvider;
import com.taobao.htao.android.bundle.trade.purchase.providers.ImageExtProvider;
import com.taobao.htao.android.bundle.trade.purchase.providers.ImageProvider;
import com.taobao.htao.android.bundle.trade.purchase.providers.MiscProvider;
import com.taobao.htao.android.bundle.trade.purchase.providers.NavigateProvider;
import com.taobao.htao.android.bundle.trade.purchase.providers.PopupPageProvider;
import com.taobao.htao.android.bundle.trade.purchase.providers.ProfileProvider;
import com.taobao.htao.android.bundle.trade.purchase.providers.QueryProvider;
import com.taobao.htao.android.bundle.trade.purchase.providers.ViewProvider;
import com.taobao.htao.android.common.constant.EnvConstant;
import com.taobao.tao.purchase.PurchaseCoreActivity;
import com.taobao.tao.purchase.provider.ComponentRuleProvider;
import com.taobao.tao.purchase.inject.InjectEngine;

public class PurchaseActivity extends PurchaseCoreActivity {

    private static final String TAG = "PurchaseActivity";
    private PurchaseExtLoader purchaseExtLoader;

    @Override
    protected void onNew() {
        // Registers the page's provider classes with the injection engine under the "purchase"
        // key, so adding or removing a class here changes what the engine holds for that key.
        InjectEngine.join("purchase", AlipayProvider.class, ProfileProvider.class, QueryProvider.class, MiscProvider.class, ImageExtProvider.class, ImageProvider.class, ViewProvider.class, PopupPageProvider.class, NavigateProvider.class, ComponentRuleProvider.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // HtaoAddressViewHolder sets this shared flag to true before it leaves for address or
        // delivery selection; destroying the page resets it to false.
        EnvConstant.APP_ORDER_STATE = false;
        // The loader is only created in onCreate, so this step relies on onCreate having run for
        // this instance.
        purchaseExtLoader.unload();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The core page leaves its set-up to the page that extends it: views, then the build-order
        // query, then the event subscribers.
        initView();
        initQueryClient();
        initsubscriber();
        TLog.i(TAG,"Page UT onCreate open Page_Buy");
        // The loader is kept in a field so that onDestroy unloads the same instance; load is given
        // null.
        purchaseExtLoader = new PurchaseExtLoader(this);
        purchaseExtLoader.load(null);
    }
    @Override
    public void onBackPressed() {
    	// Finishing first and then overriding the transition replaces the default exit animation
    	// with the left-in/right-out pair, the same pair the action bar's back control uses.
    	finish();
    	overridePendingTransition(R.anim.navigtor_left_in,R.anim.navigtor_right_out);
    }

    @Override
    public void onBackClicked(View v) {
        // The on-page back control takes the same finish-and-animate path as the system back key.
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


}
