/*
 * Sets up memory monitoring once per launcher instance on API 19 and later. It tries to load an
 * optional UI module by reflection, starts PluginManager, then reads an on/off switch and a sample
 * rate from default SharedPreferences to decide at random whether to start Telescope and hook leak
 * callbacks into ReportManager. Leak monitoring is installed from its own switch, independent of
 * sampling. Finally an OrangeConfig listener copies remote switch and sample values into those
 * same preferences, so remote changes only affect a later init that reads them.
 */
package com.ali.telescope.api;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ali.telescope.internal.plugins.memleak.WatchmemReport;
import com.ali.telescope.internal.report.ReportManager;
import com.ali.watchmem.core.WatchmemCallbacks;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Random;

import tb.ConfigStore;
import tb.LeakMonitor;
import tb.PluginManager;
import tb.UiFlags;

public class TelescopeLauncher {

    private static final String TAG = "TelescopeLauncher";

    /**
     * Guards only this instance; a fresh TelescopeLauncher runs the whole setup again.
     */
    private boolean init = false;

    /**
     * Static so the static OrangeListener can open preferences; it is assigned in init before
     * configOrange registers the listener.
     */
    private static Application globalApplication;

    private static final String ORANGE_NAME = "telescope";
    private static final String TELESCOPE_SWITCHER = "switcher";
    private static final String TELESCOPE_SAMPLE = "sample";
    /**
     * Roughly one run in ten thousand is sampled when no remote value has been stored.
     */
    private static final float DEFAULT_SAMPLE = 0.0001f;
    private static final String OOM_SWITCHER = "oom_switcher";

    private boolean isSmallVersion = false;

    private static final boolean OPEN = true;

    public void init(Application application, Telescope.TelescopeConfig bundle){
        // Below KitKat the method returns without setting the init flag.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            return;
        }

        if (!init) {
            globalApplication = application;

            boolean useTelescopeUI = false;
            try {
                if (!TextUtils.isEmpty(bundle.appVersion)) {
                    // For example "1.2.3" splits into three parts and enables the UI path, while
                    // "1.2" gives two and skips it.
                    String[] version = bundle.appVersion.split("\\.");
                    if (version.length >= 3) {
                        // Set before the reflective load, so it stays true even when the UI class
                        // is absent and the exception is caught.
                        isSmallVersion = true;
                        // The UI module is optional, so it is loaded reflectively
                        Class<?> clazz = Class.forName("com.ali.telescope.ui.TelescopeUI");
                        Method init = clazz.getDeclaredMethod("init", Application.class);
                        init.setAccessible(true);
                        init.invoke(null, application);
                        useTelescopeUI = true;
                        UiFlags.enabled = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }



            PluginManager.getInstance().start(application);
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(application);


            // Before any remote config has been saved, the switch defaults to on.
            boolean switcher = preferences.getBoolean(TELESCOPE_SWITCHER, OPEN);
            // With the UI loaded the sample stays 1, and since nextFloat is below 1 every such run
            // is sampled while the switch is on.
            float sample = 1;

            if (!useTelescopeUI) {
                sample = preferences.getFloat(TELESCOPE_SAMPLE, DEFAULT_SAMPLE);

                if (isSmallVersion){
                    // Example: the default 0.0001 becomes 0.01, about one run in a hundred.
                    sample = sample * 100;
                }
            }

            Random r = new Random(System.currentTimeMillis());
            float rf = r.nextFloat();

            if (switcher && rf < sample){
                initTelescope(bundle);
                // Each reported class name is wrapped with the current time into a WatchmemReport
                // and appended; failures are only printed.
                LeakMonitor.setCallback(new WatchmemCallbacks.Callback() {
                    @Override
                    public void callback(String className) {
                        try {
                            WatchmemReport report = new WatchmemReport(System.currentTimeMillis(),"WatchmemNullActivity",className);
                            ReportManager.getInstance().append(report);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
            // Checked regardless of the sampling outcome above.
            boolean oomSwitcher = preferences.getBoolean(OOM_SWITCHER, OPEN);
            if (oomSwitcher) {
                LeakMonitor.install(application);
            }
            configOrange();

            // Set last, so an exception thrown earlier leaves the instance uninitialised.
            init = true;
        }
    }

    /**
     * telescopeLauncher需要启动的部分
     */
    private void initTelescope(Telescope.TelescopeConfig launchBundle) {
       Telescope.start(launchBundle);
    }

    /**
     * 配置orange监控
     */
    private void configOrange() {
        OrangeConfig.getInstance().getConfigs(ORANGE_NAME);
        OrangeConfig.getInstance().registerListener(new String[]{
                ORANGE_NAME
        }, new OrangeListener(),true);
    }

    private static class OrangeListener implements OConfigListener {

        @Override
        public void onConfigUpdate(String namespace, Map<String, String> canshu) {


            // Rereads the whole namespace instead of using the map passed in.
            Map<String, String> items = OrangeConfig.getInstance().getConfigs(ORANGE_NAME);
            if (items != null) {


                String configSwitch = items.get(TELESCOPE_SWITCHER);

                // Only the exact strings "close" or "CLOSE" turn it off; a missing key means on,
                // and any other value such as "off" or "Close" also counts as on.
                boolean remoteSwitcher = (configSwitch != null && !("close".equals(configSwitch) || "CLOSE".equals(configSwitch)))
                        || configSwitch == null && OPEN;


                boolean remoteOOMSwitcher = false;
                String oomSwitch = items.get(OOM_SWITCHER);
                remoteOOMSwitcher = (oomSwitch != null && !("close".equals(oomSwitch) || "CLOSE".equals(oomSwitch)))
                        || oomSwitch == null && OPEN;


                // A missing, empty or unparseable value falls back to DEFAULT_SAMPLE; "0.5" gives
                // 0.5, "abc" gives 0.0001.
                String confSample = items.get(TELESCOPE_SAMPLE);
                float remoteSample = DEFAULT_SAMPLE;
                try {
                    if (!TextUtils.isEmpty(confSample)) {
                        remoteSample = Float.valueOf(confSample).floatValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 存储到ConfigStore
                ConfigStore.update(items);

                try {
                    SharedPreferences preferences = PreferenceManager
                            .getDefaultSharedPreferences(globalApplication);
                    boolean localSwitcher = preferences.getBoolean(TELESCOPE_SWITCHER, OPEN);
                    boolean localOOMSwitcher = preferences.getBoolean(OOM_SWITCHER, OPEN);
                    float localSample = preferences.getFloat(TELESCOPE_SAMPLE, DEFAULT_SAMPLE);

                    // All three values are written together, and only when at least one differs
                    // from what is stored; commit writes synchronously.
                    if (localSwitcher != remoteSwitcher
                            || localOOMSwitcher != remoteOOMSwitcher
                            || localSample != remoteSample) {
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putBoolean(TELESCOPE_SWITCHER, remoteSwitcher);
                        edit.putBoolean(OOM_SWITCHER, remoteOOMSwitcher);
                        edit.putFloat(TELESCOPE_SAMPLE, remoteSample);
                        edit.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
