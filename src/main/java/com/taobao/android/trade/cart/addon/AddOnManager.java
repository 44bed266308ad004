/*
 * Supplies the filler-item library with the host screen's UI helpers: navigation, toasts,
 * tracking, a loading view, image loading, view events, an SKU picker and an empty view. Most
 * helpers are built in the constructor and returned unchanged. The SKU displayer and the empty
 * view need an Activity, so they are created on the first call and cached, and later calls ignore
 * the Activity they are given. CartAddOnActivity installs one instance through Filler.setTools for
 * each screen it creates.
 */
package com.taobao.android.trade.cart.addon;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.android.filleritem.FillerItemsFragment;
import com.taobao.android.filleritem.LoadingView;
import com.taobao.android.filleritem.protocol.EmptyView;
import com.taobao.android.filleritem.protocol.ILogger;
import com.taobao.android.filleritem.protocol.IToast;
import com.taobao.android.filleritem.protocol.IViewEvent;
import com.taobao.android.filleritem.protocol.ImageLoader;
import com.taobao.android.filleritem.protocol.Nav;
import com.taobao.android.filleritem.protocol.SkuDisplayer;
import com.taobao.android.filleritem.protocol.Tools;
import com.taobao.android.filleritem.protocol.Tracker;
import com.taobao.android.trade.cart.addon.impl.EmptyViewImpl;
import com.taobao.android.trade.cart.addon.impl.ImageLoaderImpl;
import com.taobao.android.trade.cart.addon.impl.LoadingViewImpl;
import com.taobao.android.trade.cart.addon.impl.NavImpl;
import com.taobao.android.trade.cart.addon.impl.SkuDisplayImpl;
import com.taobao.android.trade.cart.addon.impl.ToastImpl;
import com.taobao.android.trade.cart.addon.impl.TrackerImpl;
import com.taobao.android.trade.cart.addon.impl.ViewEventImpl;

/**
 * 需要实现上层UI层的工具类
 *
 */
public class AddOnManager implements Tools {

    private SkuDisplayer skuDisplayer;
    private ImageLoader imageLoader;
    private IToast toast;
    private Nav nav;
    private LoadingView loadingView;
    private EmptyView emptyView;
    private Tracker tracker;
    private IViewEvent viewEvent;

    /**
     * The fragment goes only to ViewEventImpl, which uses it to reach an Activity when opening
     * item details; skuDisplayer and emptyView stay null until first requested.
     */
    public AddOnManager(FillerItemsFragment fragment) {
        nav = new NavImpl();
        toast = new ToastImpl();
        tracker = new TrackerImpl();
        loadingView = new LoadingViewImpl();
        imageLoader = new ImageLoaderImpl();
        viewEvent  = new ViewEventImpl(fragment);
    }



    @NonNull
    @Override
    public SkuDisplayer skuDisplayer(Activity activity) {
        // The displayer is bound to the first Activity seen. CartAddOnActivity.onKeyDown relies on
        // getting this same instance back, so that back presses reach the SKU panel it opened.
        if (skuDisplayer == null) {
            skuDisplayer = new SkuDisplayImpl(activity);
        }
        return skuDisplayer;
    }

    @NonNull
    @Override
    public ImageLoader imageLoader() {
        return imageLoader;
    }

    @NonNull
    @Override
    public Nav nav() {
        return nav;
    }


    @Nullable
    @Override
    public IToast toast() {
        return toast;
    }

    @Nullable
    @Override
    public LoadingView loadingView(Activity activity) {
        // The activity argument is not used; the instance created in the constructor is returned.
        return loadingView;
    }

    @Nullable
    @Override
    public EmptyView emptyView(Activity activity) {
        // Cached like the SKU displayer, so callers always get the same inflated view object.
        if (emptyView == null) {
            emptyView = new EmptyViewImpl(activity);
        }
        return emptyView;
    }



    @NonNull
    @Override
    public IViewEvent viewEvent() {
        return viewEvent;
    }

    @Nullable
    @Override
    public Tracker tracker() {
        return tracker;
    }

    @Nullable
    @Override
    public ILogger logger() {
        // Always returns null, so callers receive no logger from this class.
        return null;
    }



}
