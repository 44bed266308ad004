/*
 * Installs the debug-settings bundle in the background only when the env_switch string resource is
 * "1", then starts that bundle once installation finishes.
 */
package com.taobao.launcher.point1;

import android.app.Application;
import android.taobao.atlas.framework.Atlas;
import android.taobao.atlas.framework.BundleImpl;
import android.taobao.atlas.framework.BundleInstaller;

import com.taobao.htao.android.R;

import java.io.Serializable;
import java.util.HashMap;

import org.osgi.framework.BundleException;

public class Launcher_1_36_InstallBundleDebugSetting implements Serializable {

    public void init(final Application application, final HashMap<String, Object> params) {
        // Both the resources check and the exact "1" match must pass; any other value of
        // env_switch skips installation entirely.
        if(application.getResources()!=null&&application.getString(R.string.env_switch).equals("1")){
            Atlas.getInstance().
                    installBundleTransitivelyAsync(new String[]{"com.taobao.debugsetting"}, new BundleInstaller.InstallListener() {
                @Override
                public void onFinished() {
                    // getBundle yields null when the bundle is not present after installation, so
                    // start is attempted only for a non-null BundleImpl.
                    BundleImpl impl = (BundleImpl)Atlas.getInstance().getBundle("com.taobao.debugsetting");
                    if(impl != null)
                        try {
                            impl.start();
                        } catch (BundleException e) {
                            // A start failure is only printed and never reaches the installer
                            // callback's caller.
                            e.printStackTrace();
                        }
                }
            });
        }
    }

}
