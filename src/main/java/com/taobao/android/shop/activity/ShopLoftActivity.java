/*
 * Shows a shop loft (channel) page from the extras that the home page packs in gotoLoft. onCreate
 * registers a close receiver, reads the loft fragment model and the shop identity strings, builds
 * enter params with the cover, logo, target id and a fixed spm value, and passes them with the
 * model to a loft manager, then calls its init. A close broadcast, or a direct closeLoft call,
 * logs a Back click with seller and shop ids and finishes without animation. UT tracking skips the
 * page at create and marks it disappeared at pause.
 */
package com.taobao.android.shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.taobao.android.shop.features.homepage.model.EnterParams;
import com.taobao.android.shop.features.homepage.protocol.model.BaseFragmentModel;
import com.taobao.android.shop.features.homepage.manager.ShopLoftManager;
import com.taobao.android.shop.util.BroadcastConstants;
import com.taobao.android.shop.util.BroadcastUtil;
import com.taobao.android.shop.utils.ShopUTUtils;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.htao.android.R;
import com.taobao.tao.TaobaoApplication;
import com.ut.mini.UTAnalytics;

import tb.ClassLoadMarker;

/**
 * 频道页。
 */
public class ShopLoftActivity extends CustomBaseActivity {
    private BaseFragmentModel loftInfo;
    public FrameLayout loftRootLayout;
    public EnterParams loftEnterParams;

    private BroadcastReceiverClose closeReceiver;

    static {
        // Runs once at class load, registering this activity and the shop application hook just as
        // the home page does.
        ClassLoadMarker.mark(-1533286736);
        com.taobao.android.launcher.bootstrap.tao.BundleActivityRegistry.register("com.taobao.shop",
                "com.taobao.android.shop.activity.ShopLoftActivity");
        com.android.tools.ir.runtime.b.a("com.taobao.shop")
                .a("com.taobao.android.shop.application.ShopApplication", TaobaoApplication.sApplication);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the layout is set; removed in onDestroy after super.onDestroy.
        registerCloseReceiver();

        setContentView(R.layout.shop_loft_root);
        loftRootLayout = (FrameLayout)findViewById(R.id.fl_loft_root);

        getSystemBarDecorator().setStatusBarColor("#000000");

        // Expects the extras written by gotoLoft; the key names must match those on the sending
        // side.
        Bundle bundle = getIntent().getExtras();
        loftInfo = (BaseFragmentModel)bundle.getSerializable("loftInfo");
        String loftCoverUrl = bundle.getString("loftCoverUrl");
        String sellerId = bundle.getString("sellerId");
        String shopId = bundle.getString("shopId");
        String nickName = bundle.getString("nickName");
        String shopLogo = bundle.getString("shopLogo");
        String targetId = bundle.getString("targetId");

        // Any of these strings can be null; for example shopLogo is absent when the home page had
        // no root payload.
        loftEnterParams = new EnterParams().init(sellerId, shopId, nickName);
        loftEnterParams.put("loftCoverUrl", loftCoverUrl);
        loftEnterParams.put("shopLogo", shopLogo);
        loftEnterParams.put("targetId", targetId);
        loftEnterParams.put("spm-cnt", "a2141.8279494.0.0");

        // The manager is kept only in this local variable.
        ShopLoftManager churchManager = new ShopLoftManager(this, loftInfo, loftEnterParams);
        churchManager.init();

        UTAnalytics.getInstance().getDefaultTracker().skipPage(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterCloseReceiver();
    }

    @Override
    protected void onPause() {
        // Marks the page as gone for UT before the framework pause.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
        super.onPause();
    }

    private void registerCloseReceiver() {
        closeReceiver = new BroadcastReceiverClose();
        IntentFilter filter = new IntentFilter(BroadcastConstants.ACTION_CLOSE_LOFT);
        BroadcastUtil.instance().register(this, closeReceiver, filter);
    }

    private void unregisterCloseReceiver() {
        BroadcastUtil.instance().unRegister(closeReceiver);
    }

    private void onReceiveClose(Intent intent) {
        closeLoft();
    }

    public void closeLoft() {
        if (loftEnterParams != null) {
            // 公共字段
            ShopUTUtils.utClickWithoutPage("Button", "Back", "seller_id=" + loftEnterParams.getSellerId() + ",shop_id=" + loftEnterParams.getShopId() + ",spm=a2141.8279494.2000.2001");
        }
        finish();
        // Zero animations match the way gotoLoft opened this page.
        overridePendingTransition(0, 0);
    }

    private class BroadcastReceiverClose extends BroadcastReceiver {
        {
            ClassLoadMarker.mark(-11012452);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only a non-empty ACTION_CLOSE_LOFT closes the page.
            if (!TextUtils.isEmpty(action) && action.equals(BroadcastConstants.ACTION_CLOSE_LOFT)) {
                onReceiveClose(intent);
            }
        }
    }
}
