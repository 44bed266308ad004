/*
 * Wires the purchase page together. The constructor creates the event handler with its default
 * subscribers, then the status, view, theme and data managers, each given this presenter so they
 * can reach one another through its getters. The remaining public methods forward the host's
 * steps: the content view and initView, the API setting, plug-ins from an asset list, and
 * buildPurchasePage, whose answer rebuilds the view from the data manager's data source. Activity
 * results and destruction are passed on to the event handler and the view manager.
 */
package com.taobao.android.purchase.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.taobao.android.purchase.core.data.DataManager;
import com.taobao.android.purchase.core.data.config.api.ApiSetting;
import com.taobao.android.purchase.core.event.base.EventSubscribeUtil;
import com.taobao.android.purchase.core.event.base.IPurchaseSubscriber;
import com.taobao.android.purchase.core.event.base.PurchaseEventHandler;
import com.taobao.android.purchase.core.extplugin.ExtPlugInfo;
import com.taobao.android.purchase.core.extplugin.ExtPluginMounter;
import com.taobao.android.purchase.core.theme.ThemeManager;
import com.taobao.android.purchase.core.view.ViewManager;
import com.taobao.android.purchase.core.view.status.StatusManager;
import com.taobao.android.ultron.datamodel.IDMContext;
import com.taobao.android.ultron.datamodel.IRequestCallback;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The purchase page's presenter: owns its data, view, status, event and theme managers, and builds
 * the page from the build-order answer.
 */
public class PurchasePresenter {
    private Activity mActivity;
    private PurchaseEventHandler mPurchaseEventHandler;
    private StatusManager mStatusManager;
    private ViewManager mViewManager;
    private ThemeManager mThemeManager;
    private DataManager mDataManager;
    private int mMarkType;

    public PurchasePresenter(Activity activity) {
        mActivity = activity;
        // Created before the other managers, so subscribers are registered before any manager
        // exists.
        mPurchaseEventHandler = new PurchaseEventHandler(this);
        // the SDK's default subscriber of each event type; the host adds or replaces its own
        for (Map.Entry<String, Class<? extends IPurchaseSubscriber>> entry
                : EventSubscribeUtil.getEventsToSubscribe().entrySet()) {
            try {
                // Each default is made by reflection through its public no-argument constructor.
                mPurchaseEventHandler.addSubscriber(entry.getKey(), entry.getValue().newInstance());
            } catch (Exception e) {
                // A class that cannot be instantiated is logged and skipped, leaving its event
                // type without a default while the others still register.
                UnifyLog.e("PurchasePresenter", "default subscriber", entry.getKey(), e.toString());
            }
        }
        mStatusManager = new StatusManager(this);
        mViewManager = new ViewManager(this);
        mThemeManager = new ThemeManager();
        mDataManager = new DataManager(this);
    }

    public Context getContext() {
        return mActivity;
    }

    public void setContentView(int layoutId) {
        mActivity.setContentView(layoutId);
    }

    public void initView() {
        mViewManager.initView();
    }

    public void setApiSetting(ApiSetting apiSetting) {
        mDataManager.setApiSetting(apiSetting);
    }

    /** The debug mark (water mark or dialog) that the page shows on its components. */
    public void setMarkType(int markType) {
        mMarkType = markType;
    }

    public int getMarkType() {
        return mMarkType;
    }

    /**
     * Mounts the plug-ins that the asset file lists (a JSON array of extId and initiatorCls) and
     * takes their subscribers; without the file no plug-in is mounted.
     */
    public void initExtPlugin(Context context, String assetPath) {
        List<ExtPlugInfo> plugInfos = null;
        try {
            InputStream in = context.getAssets().open(assetPath);
            try {
                // The whole asset is read into memory in 1 KB chunks and decoded as UTF-8 before
                // parsing.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                plugInfos = JSON.parseArray(out.toString("UTF-8"), ExtPlugInfo.class);
            } finally {
                // Closed in finally, so the stream is released even when reading or parsing
                // throws.
                in.close();
            }
        } catch (IOException e) {
            // Only IOException is caught, as for a missing asset; plugInfos then stays null and
            // the mounter below still runs with it.
            UnifyLog.e("PurchasePresenter", "initExtPlugin", "no plug-in list", assetPath);
        }
        ExtPluginMounter mounter = new ExtPluginMounter();
        mounter.initPurchaseExt(plugInfos);
        // Plug-in subscribers are added after the defaults from the constructor.
        mPurchaseEventHandler.addSubscribers(mounter.getSubscribers());
    }

    /** Asks for the page (build order) and shows it, or the error. */
    public void buildPurchasePage() {
        // Loading for the build-order request is dismissed first in both callbacks, so neither
        // success nor error leaves it showing.
        mStatusManager.showLoading(StatusManager.TYPE_BUILD_ORDER_REQUEST);
        mDataManager.getBuildOrderRequester().sendRequest(new IRequestCallback() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, Object retObj, IDMContext dmContext, Map<String, ? extends Object> outParam) {
                mStatusManager.dismissLoading(StatusManager.TYPE_BUILD_ORDER_REQUEST);
                // The view is rebuilt from the data manager's data source, not from the callback's
                // arguments.
                mViewManager.rebuild(mDataManager.getDataSource());
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object retObj, boolean bSystemError, Map<String, ? extends Object> outParam) {
                mStatusManager.dismissLoading(StatusManager.TYPE_BUILD_ORDER_REQUEST);
                // The MtopResponse goes to the status manager, which shows the build-order error.
                mStatusManager.notifyOnError(StatusManager.TYPE_BUILD_ORDER_REQUEST, response);
            }
        }, null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results reach the event handler only through this call.
        mPurchaseEventHandler.handleActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        mPurchaseEventHandler.destroy();
        mViewManager.destroy();
    }

    public PurchaseEventHandler getPurchaseEventHandler() {
        return mPurchaseEventHandler;
    }

    public StatusManager getStatusManager() {
        return mStatusManager;
    }

    public ViewManager getViewManager() {
        return mViewManager;
    }

    public ThemeManager getThemeManager() {
        return mThemeManager;
    }

    public DataManager getDataManager() {
        return mDataManager;
    }
}
