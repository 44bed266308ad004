/*
 * Process-wide entry point that starts the SDK once and records which pages and apps need
 * authorization. init attaches the Application, binds each service interface to its implementation
 * in ServiceLocator, then prepares and starts services, hooks web views and preloads. The static
 * commit methods need no init call and write straight to two stores. AppKeyStore maps a page name
 * to an app key. LicenseStore maps that app key to its default LicenseList, so a page's licenses
 * are found through its app key.
 */
package com.taobao.wopc;

import android.app.Application;
import android.text.TextUtils;

import com.taobao.browser.webview.WebViewHookRegistry;
import com.taobao.wopccore.auth.model.LicenseList;
import com.taobao.wopccore.service.CoreService;
import com.taobao.wopccore.service.ExtensionService;
import com.taobao.wopccore.service.FeatureService;
import com.taobao.wopccore.service.IUserService;
import com.taobao.wopccore.service.NavService;
import com.taobao.wopccore.service.PageLifecycleService;
import com.taobao.wopccore.service.ServiceRegistry;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import tb.AppKeyStore;
import tb.Bootstrapper;
import tb.CoreServiceImpl;
import tb.ExtensionServiceImpl;
import tb.FeatureServiceImpl;
import tb.LicenseStore;
import tb.Logger2;
import tb.ModuleInitializer;
import tb.NavServiceImpl;
import tb.PageLifecycleServiceImpl;
import tb.PreloadHelper;
import tb.ServiceLocator;
import tb.ServiceRegistryImpl;
import tb.UserServiceImpl;

public class WopcSdkGateway implements Serializable {
    private static final String TAG = "WopcSdkGateway";

    /**
     * Created lazily by getInstance and kept for the rest of the process.
     */
    private static WopcSdkGateway mInstance;
    /**
     * Guards init so the start-up sequence runs once per instance; set only after every step has
     * finished.
     */
    private boolean isInit = false;

    static {
        ModuleInitializer.init(-1529018202);
        ModuleInitializer.init(1028243835);
    }

    public static WopcSdkGateway getInstance() {
        if (mInstance == null) {
            mInstance = new WopcSdkGateway();
        }
        return mInstance;
    }

    @Deprecated
    public void init() {
    }

    /**
     * 初始化WOPC
     * @param application 当前app的Application
     * @param settings 当前app自定义配置项
     */
    public void init(final Application application, HashMap<String, Object> settings) {
        // A second call skips all registration and only logs. If any step throws before isInit is
        // set, the flag stays false and the next call starts the whole sequence again.
        if(!isInit) {
            Bootstrapper.attach(application);

            // Seven bindings pair each service interface with the class that implements it. They
            // are made before prepare() and startServices() are called.
            ServiceLocator.register(ServiceRegistry.class, ServiceRegistryImpl.class);
            ServiceLocator.register(PageLifecycleService.class, PageLifecycleServiceImpl.class);
            ServiceLocator.register(NavService.class, NavServiceImpl.class);
            ServiceLocator.register(IUserService.class, UserServiceImpl.class);
            ServiceLocator.register(ExtensionService.class, ExtensionServiceImpl.class);
            ServiceLocator.register(FeatureService.class, FeatureServiceImpl.class);
            ServiceLocator.register(CoreService.class, CoreServiceImpl.class);

            Bootstrapper.prepare();
            Bootstrapper.startServices();
            // Registers a WebViewListener with WebViewHookRegistry and then preloads, both after
            // the services have started.
            WebViewHookRegistry.register(new WebViewListener());
            PreloadHelper.preload();

            isInit = true;
            Logger2.info(TAG ,"wopc init");
        } else {
            Logger2.info(TAG ,"wopc has inited");
        }
    }

    @Deprecated
    public static void initWeexModule() {
    }
    /**
     * 设置页面秘钥类型
     * @param needAuthPage 需要授权的页面name
     * @param appKey 对应的应用key
     * @param licenseList 默认的权限白名单数据
     */
    public static void commitPageNeedAuth(String needAuthPage, String appKey,  LicenseList licenseList){
        // The page is always bound to the app key. A null licenseList leaves any LicenseList
        // already stored for that key unchanged.
        AppKeyStore.save(needAuthPage, appKey);
        if (licenseList != null) {
            LicenseStore.save(appKey, licenseList);
        }
    }
    /**
     * 设置页面秘钥类型
     * @param needAuthPages 需要授权的页面name集合
     * @param appKey 对应的应用key
     * @param licenseList 默认的权限白名单数据
     */
    public static void commitPagesNeedAuth(List<String> needAuthPages, String appKey, LicenseList licenseList){
        // Every page in the list is bound to the same app key. An empty list stores no page, but a
        // non-null licenseList is still saved.
        for (String page: needAuthPages) {
            AppKeyStore.save(page, appKey);
        }
        if (licenseList != null) {
            LicenseStore.save(appKey, licenseList);
        }
    }

    public static void commitAppNeedAuth(String appKey, LicenseList licenseList ){
        // Saves nothing unless appKey is non-empty and licenseList is non-null. Unlike the page
        // methods, no page name is recorded.
        if(!TextUtils.isEmpty(appKey) && licenseList != null){
            LicenseStore.save(appKey, licenseList);
        }
    }



    /**
     * 销毁
     */
    public void destory() {
        Logger2.info(TAG ,"destory()");
    }
}
