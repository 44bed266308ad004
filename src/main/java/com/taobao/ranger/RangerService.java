/*
 * A bound service that exposes the A/B testing engine through a Binder implementing IRanger.
 * Binding creates a Ranger3Binder, whose constructor starts the engine before any call can reach
 * it. The URL and A/B test methods forward to the engine, while the context and compat methods
 * forward to RangerEnv. A client binds, installs a compat through setCompat, and then calls the
 * binder directly.
 */
package com.taobao.ranger;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.taobao.ranger.api.IRanger;
import com.taobao.ranger.api.IRangerCompat;
import com.taobao.ranger.api.RangerOptions;
import com.taobao.ranger3.Ranger;
import com.taobao.ranger3.util.RangerLog;

import java.util.Map;

public class RangerService extends Service {
    public RangerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        try {
            return new Ranger3Binder();
        } catch (Throwable e) {
            e.getMessage();
            return new Ranger3Binder();
        }
    }

    private static class Ranger3Binder extends Binder implements IRanger {

        public Ranger3Binder() {
            RangerLog.i("ranger3 service 启动");
            // The engine is initialized whenever a binder is constructed, so it is ready before
            // the client receives the binder.
            Ranger.initialize();
        }

        @Override
        public String getUrl(String s) {
            return com.taobao.ranger3.Ranger.getUrl(s);
        }

        @Override
        public Map<String, String> executeABTest(Context context, String pageName, Map<String, String> params, RangerOptions options) {
            return com.taobao.ranger3.Ranger.executeABTest(context, pageName, params, options);
        }

        @Override
        public String getUrl(String s, String clientSrc, String group) {
            return com.taobao.ranger3.Ranger.getUrl(s);
        }

        @Override
        public void setGlobalContext(Context context) {
            RangerEnv.setGlobalContext(context);
        }

        @Override
        public Context getGlobalContext(Context context) {
            // The context argument is not used; the result comes from the compat installed through
            // setCompat.
            return RangerEnv.getGlobalContext();
        }

        @Override
        public void setCompat(IRangerCompat compat) {
            // Sets the static compat in RangerEnv that the engine's environment getters read.
            RangerEnv.setCompat(compat);
        }
    }
}
