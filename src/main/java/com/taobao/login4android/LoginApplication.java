/*
 * Starts the app process by setting up the Facebook SDK and then, once per process, registering
 * the login JS bridge plugin and configuring the login SDK with an environment, an app provider
 * and custom login screens. onCreate calls initLogin, which stops early once isInited is true or
 * when the process name is empty or contains ":channel" or ":notify". Otherwise initSDK runs on a
 * new thread when called from the main thread, and inline when it is not. isInited turns true only
 * at the end of initSDK, so calls made before that still pass the guard.
 */
package com.taobao.login4android;

import android.content.Context;
import android.taobao.mulitenv.EnvironmentSwitcher;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.log.TLogAdapter;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.taobao.android.base.Versions;
import com.taobao.android.lifecycle.PanguApplication;
import com.taobao.htao.android.R;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.fragment.LiteGuideFragment;
import com.taobao.login4android.fragment.LiteUserLoginFragment;
import com.taobao.login4android.fragment.SMSLoginFragment;
import com.taobao.login4android.jsbridge.TBLoginJSBridge;
import com.taobao.login4android.thread.LoginThreadHelper;
import com.taobao.tao.Globals;

public class LoginApplication extends PanguApplication {
    public static final String TAG = "login.LoginApplication";
    public static boolean isInited = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // A failure in the Facebook setup is printed and swallowed, so login setup still runs.
        try {
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (!isInited) {
            initLogin(getApplicationContext());
        }
    }

    public static void initLogin(final Context context) {

        if (isInited) {
            return;
        }

        // This runs before the process-name check, so the plugin is also registered in ":channel"
        // and ":notify" processes, and again on each call until isInited is set.
        initJSBridge();

        String pName = LoginThreadHelper.getCurProcessName(context);

        if (TextUtils.isEmpty(pName) || pName.contains(":channel") || pName.contains(":notify")) {
            if (Versions.isDebug()) {
                TLogAdapter.d("LoginApplication", "onCreate called not in com.taobao.taobao. Dismiss");
            }
            return;
        }

        // On the main thread the SDK setup moves to a new thread, so initLogin returns at once
        // there.
        if (LoginThreadHelper.isMainThread()) {

            Thread initThread = new Thread() {
                @Override
                public void run() {
                    initSDK(context);
                }
            };
            initThread.start();
        } else {
            initSDK(context);
        }
    }

    private static void initJSBridge() {
        //register JSBridge
        WVPluginManager.registerPlugin("TBLoginJSBridge", TBLoginJSBridge.class, true);
    }

    private static void initSDK(final Context conetxt) {

        // ONLINE stays when the index is neither 1, 2 nor 3, or when the lookup throws; for
        // example, index 1 gives PRE and index 3 gives DEV.
        LoginEnvType envType = LoginEnvType.ONLINE;
        try {
            int env = EnvironmentSwitcher.getCurrentEnvIndex();
            if (env == 1) {
                envType = LoginEnvType.PRE;
            } else if (env == 2 || env == 3) {
                envType = LoginEnvType.DEV;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        TaobaoAppProvider appProvider = new TaobaoAppProvider();
        //init login sdk
        Login.init(conetxt, "", Globals.getVersionName(), envType, appProvider);

        // Help and the toolbar are turned off, and the guide, SMS and account login screens are
        // replaced by the three fragment classes before the extension is handed to AliUserLogin.
        LoginApprearanceExtensions liteLoginExtension = new LoginApprearanceExtensions() {
        };
        liteLoginExtension.setNeedHelp(false);
        liteLoginExtension.setNeedLoginToolbar(false);

        liteLoginExtension.setLoginContainerBackground(R.drawable.lite_bg_color);
        liteLoginExtension.setFullyCustomizeGuideFragment(LiteGuideFragment.class);
        liteLoginExtension.setFullyCustomizeMobileLoginFragment(SMSLoginFragment.class);
        liteLoginExtension.setFullyCustomizeLoginFragment(LiteUserLoginFragment.class);
        AliUserLogin.setLoginAppreanceExtions(liteLoginExtension);
        // This is set last, so the guard in initLogin only blocks once the SDK and the appearance
        // are configured.
        isInited = true;
    }
}
