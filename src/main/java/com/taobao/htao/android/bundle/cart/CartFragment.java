/*
 * Hosts the cart page: onCreateView registers the view and image providers with InjectEngine and
 * inflates the layout, keeping its root ViewGroup, then onActivityCreated builds the cart's
 * collaborators, bundles them into a CartConfig and hands it to the UI manager, which starts
 * loading. The root layout field is the state passed between the two callbacks, so initCartView
 * relies on onCreateView having run first. Back presses are always consumed and routed to the
 * fragment manager's backward navigation.
 */
package com.taobao.htao.android.bundle.cart;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.annotation.Page;
import com.taobao.android.cart.core.business.CartGetBaseInfo;
import com.taobao.android.cart.core.business.CartRequestOperate;
import com.taobao.android.cart.core.business.CartRequestOperateImpl;
import com.taobao.android.cart.core.core.CartConfig;
import com.taobao.android.cart.core.core.CartExtraConfig;
import com.taobao.android.cart.core.ui.BaseCartListViewManager;
import com.taobao.android.cart.core.ui.BaseUIManager;
import com.taobao.android.cart.core.ui.dialog.DialogManager;
import com.taobao.android.cart.core.utils.CartProfiler;
import com.taobao.cart.protocol.event.ViewEventInterface;
import com.taobao.cart.protocol.track.CartTrack;
import com.taobao.htao.android.bundle.cart.impl.CartDialogManagerImplExt;
import com.taobao.htao.android.bundle.cart.impl.CartExtraConfigImpl;
import com.taobao.htao.android.bundle.cart.impl.CartGetBaseInfoImpl;
import com.taobao.htao.android.bundle.cart.impl.CartTrackImpl;
import com.taobao.htao.android.bundle.cart.provider.ImageProvider;
import com.taobao.htao.android.bundle.cart.provider.ViewProvider;
import com.taobao.htao.android.bundle.cart.ui.CartListViewManager;
import com.taobao.htao.android.bundle.cart.ui.CartUIManager;
import com.taobao.htao.android.bundle.cart.ui.event.CartViewEventImpl;
import com.taobao.tao.purchase.inject.InjectEngine;

@Page(name = "Page_Cart", dockIndex = 3, requireLogin = true)
public class CartFragment extends TFragment {

    private static final String TAG = "CartFragment";
    /**
     * Client identifier handed to the request operation through setCartFrom before the config is
     * built.
     */
    private static final String HTAO_ANDROID_CLIENT = "htao_android";
    /**
     * Kept as a field because it is built with a reference to this fragment and placed in the
     * shared config.
     */
    private BaseCartListViewManager cartListViewManager;
    private ViewEventInterface viewEvent;
    /**
     * Assigned in onCreateView and read in onActivityCreated; it stays null if the layout has no
     * view with id layout_root.
     */
    private ViewGroup rootViewLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(TAG, "onCreateView");

        // Providers are joined under the "cart" key before inflation and before initCartView
        // creates any cart view or manager.
        injectProvider();

        View view = inflater.inflate(R.layout.cart_fragment_layout, container, false);
        // This container, not the whole inflated view, is what CartUIManager receives as the
        // cart's root.
        rootViewLayout = (ViewGroup) view.findViewById(R.id.layout_root);

        return view;
    }

    private void setCartFrom() {
    }

    private void injectProvider() {
        InjectEngine.join("cart", ViewProvider.class, ImageProvider.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here rather than in onCreateView because it needs getActivity() and the root
        // layout, both available at this point.
        initCartView(rootViewLayout);
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "onAttach");
        super.onAttach(activity);
    }

    /**
     * 实例化购物车：提供购物车列表管理器，获取基本信息接口，购物车事件回调接口等。
     *
     * @param rootViewLayout 购物车根布局
     */
    private void initCartView(ViewGroup rootViewLayout) {
        // Start and end profiler marks bracket the whole construction and the onCreate call.
        CartProfiler.cartonCreatStart();
        Activity activity = getActivity();

        //*************************开始创建购物车核心管理器 *******************************//
        //控件初始化管理器 主入口.
        BaseUIManager baseUIManager = new CartUIManager(activity, rootViewLayout);
        setCartFrom();
        // The list view manager is given this fragment, and the same instance goes into the
        // config.
        cartListViewManager = new CartListViewManager(this);
        CartGetBaseInfo getBaseInfo = new CartGetBaseInfoImpl();
        viewEvent = new CartViewEventImpl(activity);
        CartTrack cartTrack = new CartTrackImpl();
        CartExtraConfig cartExtraConfig = new CartExtraConfigImpl();
        DialogManager dialogManager = new CartDialogManagerImplExt(activity);
        // The request operation uses the same getBaseInfo instance that is put into the config, so
        // session and login data come from one object.
        CartRequestOperate requestOperate = new CartRequestOperateImpl(activity, getBaseInfo);
        requestOperate.setCartFrom(HTAO_ANDROID_CLIENT);
        CartConfig config = new CartConfig.Builder()
                .cartListViewManager(cartListViewManager)
                .viewEvent(viewEvent)
                .cartTrack(cartTrack)
                .cartGetBaseInfo(getBaseInfo)
                .cartExtraConfig(cartExtraConfig)
                .dialogManager(dialogManager)
                .cartRequestOperate(requestOperate)
                .build();
        // 依赖注入 填充信息
        baseUIManager.setCartConfig(config);
        //开始加载
        baseUIManager.onCreate();

        CartProfiler.cartonCreatEnd();
    }


    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as handled, whatever backward() does.
        getTActivity().getTFragmentManager().backward();
        return true;
    }
}
