/*
 * Registers a module's pieces in shared registries at startup. init first registers CNIMHybridAPI
 * as a JS bridge plugin under the name "CNIMWindVaneAPI". It then maps service interfaces to
 * implementation classes in ServiceManager, and callback interfaces to implementation classes in
 * ListenerManager. Each mapping is a pair of fully qualified class-name strings, so nothing is
 * instantiated here. The class keeps no state of its own and only touches the static singletons.
 */
package com.milavan.logistic;

import android.taobao.windvane.jsbridge.WVPluginManager;

import android.support.annotation.Keep;

import com.taobao.milavan.hybrid.CNIMHybridAPI;
import com.taobao.milavan.service.AccountService;
import com.taobao.milavan.service.MilavanAdService;
import com.taobao.milavan.service.ConfigService;
import com.taobao.milavan.service.DeviceService;
import com.taobao.milavan.service.EnvironmentService;
import com.taobao.milavan.service.LocationService;
import com.taobao.milavan.service.NetworkService;
import com.taobao.milavan.service.ShareService;
import com.taobao.milavan.service.StorageService;
import com.taobao.milavan.service.impl.business.ActivityListenerImpl;
import com.taobao.milavan.service.impl.business.AdListenerImpl;
import com.taobao.milavan.service.impl.business.CardListenerImpl;
import com.taobao.milavan.service.impl.business.GoodsViewListenerImpl;
import com.taobao.milavan.service.impl.business.LoadingConfigImpl;
import com.taobao.cainiao.service.impl.business.LogisticDetailCardRelayPanelViewListenerImpl;
import com.taobao.cainiao.service.impl.business.LogisticDetailFeedsListAdapterListenerImpl;
import com.taobao.milavan.service.impl.business.LoginServiceImpl;
import com.taobao.milavan.service.impl.business.PackageListenerImpl;
import com.taobao.milavan.service.impl.business.RemindListenerImpl;
import com.taobao.milavan.service.impl.business.ShareListenerImpl;
import com.taobao.milavan.service.impl.business.SignListenerImpl;
import com.taobao.milavan.service.impl.business.StorageServiceImpl;
import com.taobao.milavan.service.impl.business.TraceListenerImpl;

import tb.AccountServiceImpl;
import tb.ActivityListener;
import tb.AdListener;
import tb.AdvertisementServiceImpl;
import tb.CardListener;
import tb.CardRelayPanelListener;
import tb.ComponentRegistry;
import tb.ConfigServiceImpl;
import tb.DeviceServiceImpl;
import tb.EnvironmentServiceImpl;
import tb.FeedsAdapterListener;
import tb.GoodsViewListener;
import tb.ListenerManager;
import tb.LoadingConfig;
import tb.LocationServiceImpl;
import tb.LoginService;
import tb.NetworkServiceImpl;
import tb.PackageListener;
import tb.RemindListener;
import tb.ServiceManager;
import tb.ShareListener;
import tb.ShareServiceImpl;
import tb.SignListener;
import tb.TraceListener;

/**
 * The Keep annotations stop code shrinking from removing or renaming the class and init, so both
 * remain under these names.
 */
@Keep
public class LogisticManager {
    static {
        // Registers one component id when the class loads.
        ComponentRegistry.register(-65562009);
    }

    /**
     * Anything that resolves these services or listeners through the two registries depends on
     * this having run first; the plugin, services and listeners are registered in that order.
     */
    @Keep
    public static void init() {
        //注册WindVane模块
        WVPluginManager.registerPlugin("CNIMWindVaneAPI", CNIMHybridAPI.class);

        //注册相关服务实现
        registerServiceImpl();

        //对应模块回调监听注册
        registerBusinessImpl();
    }

    /**
     * Maps ten service interfaces, each to one implementation class name; note that
     * MilavanAdService maps to AdvertisementServiceImpl.
     */
    private static void registerServiceImpl() {
        ServiceManager.getInstance().register(AccountService.class.getName(), AccountServiceImpl.class.getName());
        ServiceManager.getInstance().register(NetworkService.class.getName(), NetworkServiceImpl.class.getName());
        ServiceManager.getInstance().register(ConfigService.class.getName(), ConfigServiceImpl.class.getName());
        ServiceManager.getInstance().register(ShareService.class.getName(), ShareServiceImpl.class.getName());
        ServiceManager.getInstance().register(EnvironmentService.class.getName(), EnvironmentServiceImpl.class.getName());
        ServiceManager.getInstance().register(LocationService.class.getName(), LocationServiceImpl.class.getName());
        ServiceManager.getInstance().register(DeviceService.class.getName(), DeviceServiceImpl.class.getName());
        ServiceManager.getInstance().register(MilavanAdService.class.getName(), AdvertisementServiceImpl.class.getName());
        ServiceManager.getInstance().register(LoginService.class.getName(), LoginServiceImpl.class.getName());
        ServiceManager.getInstance().register(StorageService.class.getName(), StorageServiceImpl.class.getName());
    }

    /**
     * Maps twelve callback interfaces, each to one implementation class name, including
     * LoadingConfig, which is registered here with the listeners.
     */
    private static void registerBusinessImpl() {
        ListenerManager.getInstance().register(CardListener.class.getName(), CardListenerImpl.class.getName());
        ListenerManager.getInstance().register(CardRelayPanelListener.class.getName(), LogisticDetailCardRelayPanelViewListenerImpl.class.getName());
        ListenerManager.getInstance().register(FeedsAdapterListener.class.getName(), LogisticDetailFeedsListAdapterListenerImpl.class.getName());
        ListenerManager.getInstance().register(TraceListener.class.getName(), TraceListenerImpl.class.getName());
        ListenerManager.getInstance().register(GoodsViewListener.class.getName(), GoodsViewListenerImpl.class.getName());
        ListenerManager.getInstance().register(PackageListener.class.getName(), PackageListenerImpl.class.getName());
        ListenerManager.getInstance().register(SignListener.class.getName(), SignListenerImpl.class.getName());
        ListenerManager.getInstance().register(RemindListener.class.getName(), RemindListenerImpl.class.getName());
        ListenerManager.getInstance().register(ActivityListener.class.getName(), ActivityListenerImpl.class.getName());
        ListenerManager.getInstance().register(AdListener.class.getName(), AdListenerImpl.class.getName());
        ListenerManager.getInstance().register(ShareListener.class.getName(), ShareListenerImpl.class.getName());
        ListenerManager.getInstance().register(LoadingConfig.class.getName(), LoadingConfigImpl.class.getName());
    }
}
