/*
 * Hosts the add-on item screen for one seller. On creation it reads a remote switch. If the switch
 * is "true" it opens the hybrid H5 page instead and finishes. Otherwise it inflates the layout,
 * registers a local broadcast receiver and builds a FillerItemsFragment from the launch URI's
 * seller_id. It also installs an AddOnManager as the filler library's tools and places the
 * fragment. A "cartRefreshData" local broadcast, which SkuDisplayImpl sends after a successful
 * add-to-cart, makes the fragment re-query. Back presses go to the SKU panel first, and onDestroy
 * calls Filler.destroy and unregisters the receiver.
 */
package com.taobao.android.trade.cart.addon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.taobao.android.filleritem.CoudanFormatter;
import com.taobao.android.filleritem.Filler;
import com.taobao.android.filleritem.FillerItemsFragment;
import com.taobao.android.filleritem.protocol.SkuDisplayer;
import com.taobao.android.filleritem.protocol.Tools;
import com.taobao.android.nav.Nav;
import com.taobao.android.trade.cart.addon.impl.SkuDisplayImpl;
import com.taobao.android.trade.cart.addon.provider.AddOnViewProvider;
import com.taobao.android.trade.cart.provider.ImageProvider;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.htao.android.R;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;
import com.ut.mini.UTAnalytics;

public class CartAddOnActivity extends CustomBaseActivity   {

    public static final String TAG = "CartAddOnActivity";

    public static final String ADDON_PAGE_NAME = "CartGatherOrder";

    private FillerItemsFragment fillerItemsFragment;

    public CartAddOnActivity() {
        // Runs in the constructor, so the view and image providers are registered under
        // "cart_coudan" before onCreate builds any views.
        InjectEngine.join("cart_coudan", AddOnViewProvider.class, ImageProvider.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved state is not handed to the superclass; init builds and places a new fragment
        // in every case.
        super.onCreate(null);

        CartLogProfiler.e(TAG, "onCreate");

        // In the degraded case the H5 page was already opened inside hasDegradeToH5, so this
        // activity only closes itself.
        if (hasDegradeToH5()) {
            finish();
        } else {
            setContentView(R.layout.cart_coudan_activity);

            setTitle("凑单");

            registerReceiver();

            init();
        }
    }


    /**
     * Returns false only when the "H5_Coudan" switch in namespace "cart_switch" is not "true"; its
     * default is "false". Otherwise it opens the launch URI in the hybrid category. If that
     * throws, it opens a fixed fallback URL instead. Any Throwable from the fallback is caught,
     * and the method still returns true.
     */
    private boolean hasDegradeToH5() {

        boolean isDegrade = true;

        String degradeValue = OrangeConfig.getInstance().getConfig("cart_switch", "H5_Coudan", "false");
        if ("true".equals(degradeValue)) {
            try {
                try {
                    Uri uri = getIntent().getData();
                    CartLogProfiler.e(TAG, "hasDegradeToH5", "orange");
                    //打开凑单
                    Nav.from(CartAddOnActivity.this).withCategory("com.taobao.intent.category.HYBRID_UI").toUri(uri);
                } catch (Exception e) {
                    String url = "http://h5.mall.example/cart/gather.html";
                    CartLogProfiler.e(TAG, "hasDegradeToH5", url);
                    Nav.from(CartAddOnActivity.this).withCategory("com.taobao.intent.category.HYBRID_UI").toUri(url);

                }
            } catch (Throwable t) {
            }
        } else {
            isDegrade = false;
        }


        return isDegrade;
    }


    /**
     * 加入凑单的浮层逻辑
     */
    private void init() {
        CartLogProfiler.i(TAG, "init");

        // Starts empty so a launch without a URI still sends a value. getQueryParameter returns
        // null when the URI has no seller_id, so the argument can still be null.
        String shopId = "";

        Uri uri = getIntent().getData();
        if (uri != null) {
            shopId = uri.getQueryParameter("seller_id");
        }

        // The seller id, a source tag and an app id are what the fragment receives as arguments.
        Bundle args = new Bundle();
        args.putString("seller_id", shopId);
        args.putString("cart_from", "taobao_client");
        args.putLong("app_id", 2081);

        fillerItemsFragment = FillerItemsFragment.newInstance(args);


        // Installed through Filler so onKeyDown can fetch it back with Filler.getTools; onDestroy
        // later calls Filler.destroy.
        Filler.setTools(new AddOnManager(fillerItemsFragment));


        // This is a static field, so the highlight colour applies to every CoudanFormatter use in
        // the process, not only this screen.
        CoudanFormatter.HTML_COLOR_DECORATOR = new CoudanFormatter.HtmlColorDecorater("#ff5500");


        addCoudanFragment();
    }




    private void addCoudanFragment() {
        CartLogProfiler.e(TAG, "addCoudanFragment");

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace rather than add, so the id_content container holds only this fragment.
        fragmentTransaction.replace(R.id.id_content, fillerItemsFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        CartLogProfiler.e(TAG, "onResume");
        super.onResume();

        // Reports the page as "Page_CartGatherOrder", the same name CartFillerAdapterExt uses for
        // exposure events.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "Page_" + ADDON_PAGE_NAME);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CartLogProfiler.e(TAG, "onKeyDown");

        // The back key goes first to the SKU panel through the shared tools, and the base activity
        // handles it only if the panel did not consume it.
        boolean handled = false;
        Tools tools = Filler.getTools();
        if (tools != null) {
            SkuDisplayer skuDisplayer = tools.skuDisplayer(this);
            if (skuDisplayer == null) {
                handled =  false;
            } else {
               // The cast assumes the installed tools are an AddOnManager, whose displayer is
               // always a SkuDisplayImpl.
               handled =  ((SkuDisplayImpl)skuDisplayer).onKeyDown(keyCode, event);
            }

        }

        if (handled == false) {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }




    /**
     * The action and category must match what SkuDisplayImpl.AddToBagListener broadcasts, or
     * refreshes after add-to-cart are lost.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cartRefreshData");
        filter.addCategory(Intent.CATEGORY_DEFAULT);


        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                filter);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            CartLogProfiler.e(TAG, "BroadcastReceiver", action);
            if (!TextUtils.isEmpty(action)) {
                // After a successful add-to-cart the fragment queries its data again, so the list
                // reflects the new cart.
                if (action.equals("cartRefreshData")) {

                    fillerItemsFragment.queryCoudanInfo();

                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CartLogProfiler.e(TAG, "onDestroy");

        // Filler.destroy runs before the receiver is removed.
        Filler.destroy();

        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(mReceiver);
        }
    }
}
