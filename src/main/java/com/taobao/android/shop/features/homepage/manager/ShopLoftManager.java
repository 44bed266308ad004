/*
 * Hosts one content fragment for the loft page in the activity's fl_loft_root container. findViews
 * picks the fragment from the tab type derived from the model, and init then attaches it.
 * findViews must run before init's fragment check, or nothing is shown.
 */
package com.taobao.android.shop.features.homepage.manager;

import android.support.v4.app.FragmentManager;

import com.taobao.android.shop.features.homepage.fragment.BaseFragment;
import com.taobao.android.shop.features.homepage.fragment.ErrorFragment;
import com.taobao.android.shop.features.homepage.fragment.LoftH5Fragment;
import com.taobao.android.shop.features.homepage.model.EnterParams;
import com.taobao.android.shop.features.homepage.protocol.model.BaseFragmentModel;
import com.taobao.android.shop.features.homepage.render.ShopTabType;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.htao.android.R;

/**
 * Loft 页面处理逻辑
 */
public class ShopLoftManager extends AbsShopManager<CustomBaseActivity> {

    /**
     * 数据
     */
    private BaseFragmentModel model;

    /**
     * 进店参数
     */
    private EnterParams enterParams;

    /**
     * 当前fragment
     */
    private BaseFragment fragment;

    /**
     * 是否展示tabbar
     */
    private static final Boolean K_TABIZE = false;


    public ShopLoftManager(CustomBaseActivity act, BaseFragmentModel model, EnterParams enterParams) {
        super(act);
        this.model = model;
        this.enterParams = enterParams;
    }

    @Override
    public void init() {
        super.init();

        // A null fragment means findViews has not chosen one yet, so nothing is attached and no
        // error is raised.
        if (fragment != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.beginTransaction().add(R.id.fl_loft_root, fragment).commit();
            // Runs the queued add at once instead of on a later main-loop pass, so the fragment is
            // attached when init returns.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void findViews() {
        ShopTabType type = ShopTabType.getTabTypeFromTabInfo(model);

        // Only HTML5_URL gets the web fragment; every other tab type falls through to the error
        // fragment. Both receive K_TABIZE, which is always false.
        switch (type) {

            case HTML5_URL:
                fragment = LoftH5Fragment.newInstance(activity, model, enterParams, K_TABIZE);
                break;
            default:
                fragment = ErrorFragment.newInstance(activity, model, enterParams, K_TABIZE);
                break;
        }
    }
}
