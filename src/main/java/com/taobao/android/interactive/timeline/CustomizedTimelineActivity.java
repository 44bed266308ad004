/*
 * Shows a Weex page full-screen. onCreate registers the app's service adapters and the custom Weex
 * modules and components, then creates a WXSDKInstance and starts an asynchronous render of a
 * bundle URL taken from the intent's "testUrl" query parameter, or a built-in default when that is
 * absent. The instance reports back through the IWXRenderListener callbacks: onViewCreated puts
 * the rendered view into the FrameLayout content view, and onException shows the error strings in
 * a toast. onDestroy passes the activity's destruction on to the instance.
 */
package com.taobao.android.interactive.timeline;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.taobao.android.interactive.wxplatform.component.InteractiveShareComponent;
import com.taobao.android.interactive.wxplatform.component.InteractiveVideoComponent;
import com.taobao.android.interactive.wxplatform.module.WXInteractiveUtils;
import com.taobao.android.interactive.wxplatform.module.WXKeyboardModule;
import com.taobao.android.interactive_sdk.IncBaseActivity;
import com.taobao.htao.android.R;
import com.taobao.tao.TaobaoApplication;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

import tb.AdapterRegistry;
import tb.AppContextHolder;
import tb.ApplicationProvider;
import tb.ModuleInitializer;

public class CustomizedTimelineActivity extends IncBaseActivity implements IWXRenderListener {

    public static final String TAG = "CustomizedTimelineAct";
    /**
     * Root content view that receives the Weex view; it is created only after renderByUrl returns,
     * so onViewCreated checks it for null.
     */
    private FrameLayout container;
    /**
     * Stays null if module or component registration throws, because the instance is created after
     * those calls.
     */
    private WXSDKInstance weexInstance;

    static {
        ModuleInitializer.init(-1089882145);
        ModuleInitializer.init(-748561575);
    }

    public CustomizedTimelineActivity() {
        com.android.tools.ir.runtime.b.a("com.taobao.android.interactive").a("com.taobao.android.interactive.InteractiveApplication", TaobaoApplication.sApplication);
    }

    /**
     * Registers the ApplicationProvider and the global adapter; onCreate runs this right after
     * super.onCreate, before any Weex setup.
     */
    private void initServices() {
        AdapterRegistry.register(new AppProviderImpl());

        AdapterRegistry.register(new com.taobao.android.interactive.adapter.adapterimpl.global.GlobalAdapterImpl());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initServices();
        // Window setup: space background, resize on soft keyboard, full-screen flag only on API 18
        // and above, then match-parent layout before initWindow.
        Drawable bgDrawable = getResources().getDrawable(R.drawable.ict_bg_space);
        getWindow().setBackgroundDrawable(bgDrawable);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initWindow();
        // Only WXException from registration is caught; a failure shows the failure toast and
        // skips instance creation, rendering and setContentView.
        try {

            WXSDKEngine.registerModule("demoKeyboard", WXKeyboardModule.class);
            WXSDKEngine.registerModule("videoutils", WXInteractiveUtils.class);

            WXSDKEngine.registerComponent("interactiveVideo", InteractiveVideoComponent.class);
            WXSDKEngine.registerComponent("interactiveShare", InteractiveShareComponent.class);

            weexInstance = new WXSDKInstance(this);
            Map<String, Object> options = new HashMap<>();

            // getQueryParameter yields null when the parameter is missing, and TextUtils.isEmpty
            // treats null and "" alike, so both fall back to the default bundle.
            String testUrl = "";
            Intent intent = this.getIntent();
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    testUrl = uri.getQueryParameter("testUrl");
                }
            }
            if (TextUtils.isEmpty(testUrl)) {
                testUrl = "http://bundle.example/bundle/5ebd1dbb-96e8-45ac-9350-a2cb9ab4370a/bundle.js";
            }
            // The listener must be registered before renderByUrl so the render callbacks reach
            // this activity.
            weexInstance.registerRenderListener(this);
            Toast.makeText(this, "注册 immersive-video 自定义模块成功！", Toast.LENGTH_LONG).show();
            // The suffix is always appended, e.g. testUrl "host/page.js" becomes
            // "host/page.js?wh_weex=true"; the options map is empty, the init data is "", and
            // APPEND_ASYNC lets onViewCreated arrive later.
            weexInstance.renderByUrl("immersiveVideo", testUrl + "?wh_weex=true", options, "", WXRenderStrategy.APPEND_ASYNC);
            container = new FrameLayout(this);
            setContentView(container);
        }catch (WXException e){
            e.printStackTrace();
            Toast.makeText(this, "注册 immersive-video 自定义模块失败！", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onDestroy() {
        // Null when registration failed in onCreate, so there is no instance to notify.
        if (weexInstance != null) {
            weexInstance.onActivityDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Adds the rendered Weex root only once the content container exists.
        if (container != null) {
            container.addView(view);
        }
        Log.e(TAG, "onViewCreated");
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String s, String s1) {
        // Shows both error strings in a single long toast, formatted as "s:<first>; s1:<second>".
        Toast.makeText(this, "s:" + s + "; s1:" + s1, Toast.LENGTH_LONG).show();
    }

    /**
     * Supplies the Application from AppContextHolder; initServices registers one instance of it
     * with AdapterRegistry.
     */
    public static class AppProviderImpl implements ApplicationProvider {

        static {
            ModuleInitializer.init(-1968877273);
            ModuleInitializer.init(-2114882437);
        }

        @Override
        public Application getApplication() {
            return AppContextHolder.getApplication();
        }
    }
}
