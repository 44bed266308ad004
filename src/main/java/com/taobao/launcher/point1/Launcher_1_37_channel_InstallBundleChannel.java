/*
 * Registers the device with vendor push services twenty seconds after init, choosing the vendor
 * set by the device brand. init creates a main-looper Handler; initInner picks a branch; each
 * branch posts one delayed Runnable, so registration runs later on the main thread rather than
 * during startup. Huawei and Honor devices get only the Huawei registration. All other brands run
 * the Xiaomi, Oppo, Meizu and Vivo registrations in that order inside one Runnable.
 */
package com.taobao.launcher.point1;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taobao.launcher.LauncherUtil;
import com.taobao.taobao.MiPushRegistar;

import java.io.Serializable;
import java.util.HashMap;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;

public class Launcher_1_37_channel_InstallBundleChannel implements Serializable {
    private static final String XIAOMI_APPID = "YOUR_XIAOMI_APP_ID";
    private static final String XIAOMI_APPKEY = "YOUR_XIAOMI_APP_KEY";
    private static final String MEIZU_APPID = "YOUR_MEIZU_APP_ID";
    private static final String MEIZU_APPKEY = "YOUR_MEIZU_APP_KEY";
    private static final String OPPO_APPSECRET = "YOUR_OPPO_APP_SECRET";
    private static final String OPPO_APPKEY = "YOUR_OPPO_APP_KEY";

    private static final String GCM_APPLICATION_ID = "YOUR_GCM_APPLICATION_ID";
    private static final String GCM_SEND_ID = "YOUR_GCM_SENDER_ID";

    //20S
    private static final int DELAY_IN_MILLIS = 20000;
    private static final String TAG = "PushBundle";
    private static final boolean DEBUG = LauncherUtil.DEBUG;


    public void init(Application application, HashMap<String, Object> params) {
        // The Handler is bound to the main looper, so the delayed Runnables run on the main thread
        // whichever thread calls init.
        initInner(application, new Handler(Looper.getMainLooper()));
    }

    //初始化
    private static void initInner(final Application application, Handler handler) {
        // The brand match ignores case, so "HUAWEI" and "Honor" both select the Huawei path; every
        // other brand, including an empty one, takes the multi-vendor path.
        if (Build.BRAND.equalsIgnoreCase("huawei") || Build.BRAND.equalsIgnoreCase("honor")) {
            initHuaWei(application, handler);
        }else {
            initXiaoMi(application, handler);
        }
    }

    private static void initXiaoMi(final Application application, Handler handler) {

        if (DEBUG)
            Log.e(TAG, "XiaoMi push onCreate");
        // This try only guards posting the Runnable; an exception thrown later inside run() at the
        // 20-second mark is not caught here.
        try {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // delay
                    if (DEBUG)
                        Log.e(TAG, "register start");
                    MiPushRegistar.register(application, XIAOMI_APPID, XIAOMI_APPKEY);
                    OppoRegister.register(application, OPPO_APPKEY, OPPO_APPSECRET);
                    MeizuRegister.register(application, MEIZU_APPID, MEIZU_APPKEY);
                    // Only the Vivo call is wrapped, so a Throwable from it is logged and not
                    // rethrown, while a throw from any of the three earlier calls ends run()
                    // before Vivo is reached.
                    try{
                        VivoRegister.register(application);
                    }catch (Throwable throwable){
                        Log.e(TAG, "VivoRegister error:", throwable);
                    }
                }
            }, DELAY_IN_MILLIS);

        } catch (Throwable e) {
            Log.e(TAG, "XiaoMi push onCreate failed:", e);
        }
    }

    private static void initHuaWei(final Application application, Handler handler) {

        if (DEBUG)
            Log.e(TAG, "HuaWei push onCreate");
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // delay
                if (DEBUG)
                    Log.e(TAG, "HuaWei push register start");
                // Runs after the same 20000 ms delay as the other branch.
                HuaWeiRegister.registerBundle(application, true);
            }
        }, DELAY_IN_MILLIS);

    }
}
