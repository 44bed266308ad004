/*
 * Wires the A/B testing engine into the app. init runs once: it registers a navigation
 * preprocessor that rewrites each outgoing URL through the connected IRanger, and it hooks the UT
 * plugin into page tracking. startService binds the Ranger service by action within this package.
 * On connection it installs a compat, stores the binder in the static field that every other
 * method reads, and then unbinds. Until that field is set, URL lookups return their input.
 */
package com.taobao.ranger.api;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.nav.Nav;
import com.taobao.ranger.api.ut.RangerUTPlugin;
import com.taobao.tao.Globals;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.module.plugin.UTPluginMgr;

import java.util.concurrent.CopyOnWriteArrayList;

public class RangerInitializer {

    /**
     * Null until onServiceConnected stores the binder; read by the navigation hook and the Ranger
     * API.
     */
    private static IRanger ranger;
    private static boolean inited = false;

    /**
     * Copy-on-write so the list can be iterated while listeners are added or removed.
     */
    public static final CopyOnWriteArrayList<RangerEventListener> listeners = new CopyOnWriteArrayList<>();

    public static IRanger getRanger(){
        return ranger;
    }

    /**
     * 初始化ranger环境
     */
    public static void init() {
        if(inited){
            return;
        }
        // Set before registering so that any later init call returns at once.
        inited = true;
        Nav.registerPreprocessor(
            new Nav.RedirectNavPreprocessor() {
                @Override
                public boolean beforeNavTo(Intent intent) {
                    // This overload returns false and leaves the intent untouched.
                    return false;
                }

                @Override
                public boolean beforeNavTo(Nav nav, Intent intent) {

                    try {
                        if (ranger != null) {
                            final Uri originalUri = intent.getData();
                            if (originalUri != null) {
                                String oldUrl = originalUri.toString();
                                if (!TextUtils.isEmpty(oldUrl)) {
                                    // The result replaces the intent data even when it equals the
                                    // original URL.
                                    String newUrl = ranger.getUrl(oldUrl);
                                    Uri newUri = Uri.parse(newUrl);
                                    intent.setData(newUri);
                                    // The query flag matters only when rewriting changed the URL:
                                    // "1" disallows loopback on this navigation, "0" allows it,
                                    // and any other value or its absence leaves the setting as it
                                    // was.
                                    String disallowLoopback = newUri.getQueryParameter("rangerDisallowLoopback");
                                    if (!TextUtils.equals(oldUrl, newUrl)) {
                                        if ("1".equals(disallowLoopback)) {
                                            nav.disallowLoopback();
                                        } else if ("0".equals(disallowLoopback)) {
                                            nav.allowLoopback();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Returns true whether or not a rewrite happened or an error was caught.
                    return true;
                }

                @Override
                public int hashCode() {
                    return 1;
                }
            }
        );
        UTPluginMgr.getInstance().registerPlugin(RangerUTPlugin.getInstance());
        UTPageHitHelper.addPageChangerListener(RangerUTPlugin.getInstance());
    }


    public static void startService() {
        try{
            final Application app = Globals.getApplication();
            Intent i = new Intent();
            i.setAction(IRanger.ACTION_NAME);
            // Setting the package makes this an explicit intent that resolves only to a service
            // inside this app.
            i.setPackage(app.getPackageName());
            app.bindService(i, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The cast works only when the binder object itself implements IRanger, as it
                    // does for a service in the same process; otherwise the failure is only logged
                    // and ranger stays null.
                    if(service instanceof  IRanger) {
                        IRanger ranger = (IRanger)service;
                        // The compat is installed before the binder is published, so code that
                        // sees a non-null ranger finds RangerEnv's compat already set.
                        ranger.setCompat(new TaobaoCompat());
                        RangerInitializer.ranger = (IRanger)service;
                        // Unbinds right after storing the binder; the stored reference is still
                        // used after unbinding.
                        app.unbindService(this);
                    }else{
                        Log.e("RangerApi", "BindServiceFail:invalid service type:"+service);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.e("RangerApi", "BindServiceFail:onServiceDisconnected");
                }
            }, Context.BIND_AUTO_CREATE);

        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * 获取ranger分桶改写后url
     */
    public static String getABTestUrl(String url) {
        // Null or empty URLs, and any call made before the connection, return the input unchanged.
        return ranger != null && !TextUtils.isEmpty(url) ? ranger.getUrl(url) : url;
    }
}
