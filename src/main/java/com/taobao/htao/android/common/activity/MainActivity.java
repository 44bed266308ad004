/*
 * Builds the app's main screen and routes navigation through it. onCreate wires the fragment
 * manager (login manager, parsed router rules, a native dispatcher and a web page dispatcher) and
 * the web page manager (this activity as container, login manager, six URL filters). It then
 * registers the "TAF" JavaScript bridge plugin, leaves full-screen mode, opens the start URL and
 * starts an update check. Events on the "global" bus drive later navigation: forward events pass
 * through the web filters, and backward events pop the fragment stack.
 */
package com.taobao.htao.android.common.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.mvc.TAppCompatActivity;
import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.inject.annotation.ContentView;
import com.alibaba.taffy.mvc.router.dispatcher.DefaultDispatcher;
import com.alibaba.taffy.mvc.router.dispatcher.WebPageDispatcher;
import com.alibaba.taffy.mvc.web.TWebPageContainer;
import com.taobao.htao.android.common.R;
import com.taobao.htao.android.common.bussiness.update.UpdateService;
import com.taobao.htao.android.common.event.PageBackwardEvent;
import com.taobao.htao.android.common.event.PageForwardEvent;
import com.taobao.htao.android.common.handler.AliPayWebPageFilter;
import com.taobao.htao.android.common.handler.CartWebPageFilter;
import com.taobao.htao.android.common.handler.LoginWebPageFilter;
import com.taobao.htao.android.common.handler.LogisticsWebPageFilter;
import com.taobao.htao.android.common.handler.SearchWebPageFilter;
import com.taobao.htao.android.common.handler.TradeWebPageFilter;
import com.taobao.htao.android.common.router.RuleParser;
import com.taobao.htao.android.common.webview.WebPageFragment;
import com.taobao.htao.android.common.webview.WebPageJsBridgePlugin;

@ContentView(tag = "common_activity_main")
public class MainActivity extends TAppCompatActivity implements TWebPageContainer {
    private static final String TAG = "MainActivity";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        fragmentManager.setLoginManager(getTApplication().getLoginManager());
        fragmentManager.setRuleList(RuleParser.parseRouterRuleList());
        DefaultDispatcher routerDispatcher = new DefaultDispatcher(this);
        fragmentManager.addDispatcher(routerDispatcher);
        fragmentManager.addDispatcher(new WebPageDispatcher(this));
        // The dispatcher is kept in a local so it can still be configured after it is added. These
        // stack, cache, container and animation settings apply only to this dispatcher, not to the
        // WebPageDispatcher.
        routerDispatcher.setMaxStackSize(10);
        routerDispatcher.setMaxCacheSize(5);
        routerDispatcher.setContainerId(R.id.container);
        routerDispatcher.setTransition(
            R.anim.navigtor_right_in, R.anim.navigtor_left_out,
            R.anim.navigtor_left_in, R.anim.navigtor_right_out
            );

        // This activity is its own web page container, so getRouterRule below decides the rule for
        // each URL the web manager opens.
        webPageManager.setWebPageContainer(this);
        webPageManager.setLoginManager(getTApplication().getLoginManager());
        webPageManager.addFilter(new LoginWebPageFilter());
        webPageManager.addFilter(new AliPayWebPageFilter());
        webPageManager.addFilter(new CartWebPageFilter());
        webPageManager.addFilter(new LogisticsWebPageFilter());
        webPageManager.addFilter(new SearchWebPageFilter());
        webPageManager.addFilter(new TradeWebPageFilter());
        
        // The plugin name must match the one passed to unregisterPlugin in onDestroy.
        WVPluginManager.registerPlugin("TAF", WebPageJsBridgePlugin.class);
        
        // Runs before the first forward so the start page is laid out without full-screen flags.
        quitFullScreen();
        fragmentManager.forward("https://m.intl.taobao.com");
        
        checkUpdate();
    }

    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // ANDing with the complement clears only the FULLSCREEN bit and keeps every other window
        // flag.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
    
    private void checkUpdate() {
        Log.d(TAG, "check app new version");
        // update(false) runs on a background thread. The task holds a reference to this activity
        // until it finishes.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                new UpdateService(MainActivity.this).update(false);
                
                return null;
            }
        }.execute();
    }
    
    @Override
    protected void onDestroy() {
        // The finally block makes super.onDestroy run even if unregistering the plugin throws.
        try {
            WVPluginManager.unregisterPlugin("TAF");
        } finally {
            super.onDestroy();
        }
    }
    
    @Override
    public boolean beforeFinish() {
        // Shows the exit tooltip each time it is called.
        Toast.makeText(this, R.string.global_tooltip_app_exit, Toast.LENGTH_LONG).show();
        
        return true;
    }

    @Subscribe(group = "global")
    public void onPageForwardEvent(PageForwardEvent e) {
        // The page is forwarded only when webPageManager.filter returns false for the event's URL.
        if (!webPageManager.filter(e.getUrl())) {
            getTWebPageManager().forward(e.getUrl());
        }
    }
    
    @Subscribe(group = "global")
    public void onBackwardEvent(PageBackwardEvent e) {
        getTFragmentManager().backward();
    }
    
    @Override
    public String getRouterRule(String url) {
        // Ignores the URL and returns the same rule for every page.
        return "htao://web";
    }
}
