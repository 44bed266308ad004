/*
 * Renders the trend tab through the Allspark module, which is loaded on demand.
 * bindingFragmentData registers a load listener and starts the load. On completion the listener
 * enters the page, takes the shop bridge, and on the UI thread asks the bridge for the page view:
 * a view binds the nav widgets, while no view, or a load error, shows the error view. onResume,
 * onStop and onDestroy are forwarded to the bridge once it exists. isResumeCalled lets a bridge
 * that arrives late still receive a resume, and onDestroy unregisters the listener.
 */
package com.taobao.android.shop.features.homepage.fragment;

import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.allspark.AllsparkLoader;
import com.taobao.allspark.IShopBridge;
import com.taobao.android.shop.allspark.AllsparkAdapter;
import com.taobao.android.shop.features.homepage.model.EnterParams;
import com.taobao.android.shop.features.homepage.protocol.model.BaseFragmentModel;
import com.taobao.android.shop.utils.ShopTrackUtils;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.htao.android.R;

import tb.ComponentRegistry;

public class TendencyFragment extends BaseFragment<View> {

    /**
     * Null until the Allspark load completes; each lifecycle method checks it before forwarding.
     */
    private IShopBridge shopBridge;
    /**
     * Set on the first onResume and never cleared afterwards.
     */
    private boolean isResumeCalled;

    static {
        ComponentRegistry.register(-1673663200);
    }

    public static TendencyFragment newInstance(@NonNull CustomBaseActivity activity, @NonNull BaseFragmentModel fragmentModel,
                                               EnterParams enterParams, boolean isPreloadFragment) {
        TendencyFragment tendencyFragment = new TendencyFragment();
        tendencyFragment.init(activity, fragmentModel, enterParams, isPreloadFragment);
        return tendencyFragment;
    }

    @Override
    protected void bindingFragmentData() {
        // The listener is kept in a field so that onDestroy can unregister this exact instance.
        allSparkLoadListener = new AllsparkListener();
        AllsparkLoader.addAllsparkLoadListener(allSparkLoadListener);
        AllsparkLoader.loadAllspark();
    }

    private class AllsparkListener implements AllsparkLoader.OnAllsparkLoadListener {

        @Override
        public void onAllsparkLoadComplete() {
            com.taobao.android.shop.allspark.AllsparkAdapter.enterTendencyPage(TendencyFragment.this);
            shopBridge = AllsparkAdapter.getShopBridge();

            // Creating the view and binding the nav widgets is posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null bridge returns quietly: no render success and no error view are
                    // reported.
                    if (shopBridge == null) {
                        return;
                    }

                    // The view is expected inside flContentParent, the same container the nav
                    // widgets below are looked up in.
                    View tendencyView = shopBridge.getTendencyPageView(activity, flContentParent, getEnterParams(), hashCode());

                    if (tendencyView != null) {
                        onFragmentRenderSuccess();
                        shopBridge.bindTendencyPageNavView(
                                getEnterParams(),
                                flContentParent.findViewById(R.id.rl_tendency_nav),
                                flContentParent.findViewById(R.id.tv_title),
                                flContentParent.findViewById(R.id.tv_pop_menu_options),
                                ShopTrackUtils.SPM_TAB_TENDENCY
                        );

                        // Replays the resume that arrived before the bridge existed.
                        if (isResumeCalled) {
                            shopBridge.onResume();
                        }
                    } else {
                        onFragmentRenderFailed();
                        showFragmentErrorView();
                    }
                }
            });
        }

        @Override
        public void onAllsparkLoadError(Throwable throwable) {
            // A load failure reports render failure and shows the error view on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFragmentRenderFailed();
                    showFragmentErrorView();
                }
            });
        }
    }

    private AllsparkListener allSparkLoadListener;

    @Override
    public void onResume() {
        super.onResume();

        isResumeCalled = true;
        if (shopBridge != null) {
            shopBridge.onResume();
        }
    }

    @Override
    public void onStop() {
        if (shopBridge != null) {
            shopBridge.onStop();
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregistering here means a load that completes after destroy does not reach this
        // fragment; the field is then cleared so it is not removed twice.
        if (allSparkLoadListener != null) {
            AllsparkLoader.removeAllsparkLoadListener(allSparkLoadListener);
            allSparkLoadListener = null;
        }

        if (shopBridge != null) {
            shopBridge.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public String getHelpCenterPageName() {
        return "n_shopweitao";
    }
}
