/*
 * Runs the homepage shake feature as one process-wide instance. Registration loads HomepageConfig,
 * registers this service with ShakeSensor and hands the tip view or ViewStub to a
 * ShakeEventProcessor; unregistration reverses these steps and drops both objects. Each shake
 * arrives through onShake, which starts a new session id, reloads the policy and walks a fixed
 * chain of permission requests chosen by policy bits: record audio, then location, then Bluetooth.
 * The chain ends in the processor's processShakeEvent whether each request is granted or denied. A
 * user-level on/off flag lives in SharedPreferences and is checked before the sensor starts.
 */
package com.taobao.android.shake.api;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.ViewStub;

import com.taobao.android.shake.api.core.ShakeEventProcessor;
import com.taobao.android.shake.ui.ShakeHomePageTipViewDelegate;
import com.taobao.android.shake.util.ShakeExtUT;
import com.taobao.android.shake.util.ShakeLogger;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.tao.Globals;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ShakeHomePageService implements ShakeSensor.OnShakeCallback {

    /**
     * Preference file and key for the user switch, which isShakeEnable reads and enableShake
     * writes.
     */
    private static final String KEY_SHAKE_SP = "taobao_shake_sdk_setting";

    private final static String KEY_SHAKE_SWITCH = "shake_switch";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ShakeHomePageService instance;

    /**
     * Null until the first shake and replaced on each shake.
     */
    private String sessionId;

    public static ShakeHomePageService getInstance() {
        if (instance == null) {
            synchronized (ShakeHomePageService.class) {
                if (instance == null)
                    instance = new ShakeHomePageService();
            }
        }
        return instance;
    }



    /**
     * The processor is also recreated lazily in afterStartShakeSensor, because
     * afterStopShakeSensor clears it.
     */
    private ShakeHomePageService() {
        mShakeEventProcesser = new ShakeEventProcessor();
    }

    /**
     * Created on register, or on a shake if absent, and cleared on unregister, so
     * getHomepageConfig can return null.
     */
    private HomepageConfig mHomepageConfig;

    private ShakeEventProcessor mShakeEventProcesser;

    public HomepageConfig getHomepageConfig() {
        return mHomepageConfig;
    }

    private void updateSessionId(){
        // Gives 32 lowercase hex characters: the 36-character UUID string minus its four hyphens.
        sessionId = UUID.randomUUID().toString().replace("-","").toLowerCase();
    }

    public String getSessionId(){
        return sessionId;
    }

    /**
     * The config loads first because startShakeSensor reads the switch and sensor settings from
     * it. Any failure, including the switch being off, rolls back through unregisterService and
     * returns false.
     */
    public boolean registerService(ShakeHomePageTipViewDelegate homePageTipView) {
        try {
            beforeStartShakeSensor();
            startShakeSensor();

            afterStartShakeSensor(homePageTipView);
            return true;
        } catch (Throwable t) {
            unregisterService();
            ShakeLogger.logE("ShakeHomePageService.registerService : An error happened when register service! failed");
        }
        return false;
    }

    /**
     * Same flow as the delegate overload, except that a null ViewStub is not rejected here and is
     * passed on to setViewStub.
     */
    public boolean registerService(ViewStub homePageTipViewStub) {
        try {
            beforeStartShakeSensor();
            startShakeSensor();

            afterStartShakeSensor(homePageTipViewStub);
            return true;
        } catch (Throwable t) {
            unregisterService();
            ShakeLogger.logE("ShakeHomePageService.registerService : An error happened when register service! failed");
        }
        return false;
    }

    /**
     * Also serves as the rollback after a partial register, so it can run when the sensor or
     * processor was never set up. The usage event is committed only if the stop steps finish
     * without throwing.
     */
    public void unregisterService() {
        try {

            beforeStopShakeSensor();
            stopShakeSensor();
            afterStopShakeSensor();
            Map<String, String> args = new HashMap<String, String>();
            args.put("event","ShakeDestroy");
            ShakeExtUT.commit("Homepage","TBShake",args);
        } catch (Throwable t) {
            ShakeLogger.logE("ShakeHomePageService.unregisterService : An error happened when unregister service! failed");
        }
    }

    /**
     * Creates the config only if absent, but rereads the shake settings on every register.
     */
    private void beforeStartShakeSensor() {
        if (mHomepageConfig == null)
            mHomepageConfig = new HomepageConfig();

        //这里读取摇一摇的键值配置
        mHomepageConfig.getShakeConfig();

    }

    private void startShakeSensor() throws Exception {
        startShakeSensorIfNecessary();
    }

    /**
     * Throwing here is how a disabled feature reaches registerService's catch; either the remote
     * mShakeSwitch or the local preference can turn it off.
     */
    private void startShakeSensorIfNecessary() throws Exception {

        //摇动开关
        if (!mHomepageConfig.mShakeSwitch || !isShakeEnable()) {
            throw new Exception("switch == false");
        }

        // Passes this service as the shake callback, so detected shakes arrive in onShake.
        ShakeSensor.shareInstance().registerService(Globals.getApplication(), this, mHomepageConfig.shakeSensorConfig());
    }

    private void afterStartShakeSensor(ShakeHomePageTipViewDelegate homePageTipView) throws Exception {
        if (homePageTipView == null) {
            throw new Exception("ShakeHomePageTipView is null");
        }
        if (mShakeEventProcesser == null)
            mShakeEventProcesser = new ShakeEventProcessor();
        mShakeEventProcesser.setProcessData(homePageTipView);
        ShakeSensor.shareInstance().requestDetection();
    }

    private void afterStartShakeSensor(ViewStub homePageTipViewStub) throws Exception {
        if (mShakeEventProcesser == null)
            mShakeEventProcesser = new ShakeEventProcessor();
        mShakeEventProcesser.setViewStub(homePageTipViewStub);
        ShakeSensor.shareInstance().requestDetection();
    }

    private void beforeStopShakeSensor() {

    }

    private void stopShakeSensor() {

        ShakeSensor.shareInstance().unregisterService();
    }

    private void afterStopShakeSensor() {
        // Dropping the config forces the next register or shake to build a new one and reload all
        // settings.
        mHomepageConfig = null;
        if (mShakeEventProcesser != null) {
            mShakeEventProcesser.destroy();
            mShakeEventProcesser = null;
        }
    }

    @Override
    public void onShake() {

        // The id changes before any permission prompt, so every step of one shake's chain shares
        // one id.
        updateSessionId();
        String logMsg = "on shake!!! new sessionId="+sessionId;
        try {
            askPermissionAndProcess();
        } catch (Throwable t) {
            ShakeLogger.logE("ShakeHomePageService.onShake : An error happened when shake");
        }
    }

    private void askPermissionAndProcess() {

        if (mHomepageConfig == null)
            mHomepageConfig = new HomepageConfig();

        // Reloaded on every shake, so policy changes apply without registering again.
        mHomepageConfig.getHomepagePolicy();

        //请求权限的顺序是
        //1.录音
        //2.定位
        //3.蓝牙
        if (isNeedRecordPermission()) {
            askRecordPermission();
        } else if (isNeedLocationPermission()) {
            askLocationPermission();
        } else if (isNeedBluetoothPermission()) {
            askBluetoothPermission();
        } else {
            // Reached only when no permission is needed; it calls the processor directly, without
            // the null check that the delayed path uses.
            mShakeEventProcesser.processShakeEvent();
        }
    }

    private void askRecordPermission() {
        // Both outcomes post the next step 100 ms later on a Handler bound to the calling thread's
        // Looper, then commit a usage event. Bluetooth is not checked here because its bit 4 lies
        // inside the location mask 6, so any policy needing Bluetooth also takes the location
        // step, which checks it.
        PermissionUtil.buildPermissionTask(Globals.getApplication(), new String[]{Manifest.permission.RECORD_AUDIO})
                .setRationalStr("摇电视需要系统授权您的手机麦克风权限")
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isNeedLocationPermission()) {
                                    askLocationPermission();
                                } else
                                    processShakeEvent();
                            }
                        }, 100);


                        permissionUT("recordPermissionGranted");
                    }
                }).setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isNeedLocationPermission()) {
                            askLocationPermission();
                        } else {
                            processShakeEvent();
                        }
                    }
                }, 100);


                permissionUT("recordPermissionDenied");
            }
        })

                .execute();
    }

    /**
     * Follows askRecordPermission one step later: on either outcome it goes on to Bluetooth if bit
     * 4 is set, and otherwise to processing.
     */
    private void askLocationPermission() {
        PermissionUtil.buildPermissionTask(Globals.getApplication(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .setRationalStr("摇身边需要系统授权您的地理位置权限")
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isNeedBluetoothPermission())
                                    askBluetoothPermission();
                                else
                                    processShakeEvent();
                            }
                        }, 100);


                        permissionUT("locationPermissionGranted");
                    }
                }).setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isNeedBluetoothPermission())
                            askBluetoothPermission();
                        else
                            processShakeEvent();
                    }
                }, 100);

                permissionUT("locationPermissionDenied");
            }
        })
                .execute();
    }

    private void askBluetoothPermission() {
        // Asks for both Bluetooth permissions in one task; as the last step, both outcomes go
        // straight to processing.
        PermissionUtil.buildPermissionTask(Globals.getApplication(), new String[]{Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH})
                .setRationalStr("摇身边需要系统授权您的蓝牙权限")
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                    processShakeEvent();
                            }
                        }, 100);


                        permissionUT("bluetoothPermissionGranted");
                    }
                }).setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        processShakeEvent();
                    }
                }, 100);


                permissionUT("bluetoothPermissionDenied");
            }
        })
                .execute();
    }

    /**
     * Every permission outcome is reported under the same page and module names as the
     * ShakeDestroy event, with only the event value differing.
     */
    private void permissionUT(String event){
        Map<String,String> args = new HashMap<String, String>();
        args.put("event",event);
        ShakeExtUT.commit("Homepage","TBShake",args);
    }

    /**
     * Each need check loads the policy if absent and tests bits of mCollectionType. Example: 0x14
     * sets bits 0x10 and 0x04, so record, location and Bluetooth are all needed, while 0x02 needs
     * only location. A null config means nothing is needed.
     */
    private boolean isNeedRecordPermission() {
        if (mHomepageConfig != null) {
            if (mHomepageConfig.mPolicy == null)
                mHomepageConfig.getHomepagePolicy();

            if ((mHomepageConfig.mPolicy.mCollectionType & 0x10) != 0)
                return true;
        }
        return false;
    }

    private boolean isNeedLocationPermission() {
        if (mHomepageConfig != null) {
            if (mHomepageConfig.mPolicy == null)
                mHomepageConfig.getHomepagePolicy();

            if ((mHomepageConfig.mPolicy.mCollectionType & 6) != 0)
                return true;
        }
        return false;
    }

    private boolean isNeedBluetoothPermission() {
        if (mHomepageConfig != null) {
            if (mHomepageConfig.mPolicy == null)
                mHomepageConfig.getHomepagePolicy();

            if ((mHomepageConfig.mPolicy.mCollectionType & 4) != 0)
                return true;
        }
        return false;
    }

    /**
     * The null check matters because this runs after a delay, and unregisterService may have
     * cleared the processor in the meantime. Errors are logged so they do not escape into the
     * Handler.
     */
    private void processShakeEvent() {
        try {
            if (mShakeEventProcesser != null)
                mShakeEventProcesser.processShakeEvent();
        } catch (Throwable t) {
            ShakeLogger.logE("ShakeHomePageService.processShakeEvent : An error happened when shake");
        }
    }

    /**
     * An absent key counts as enabled, so the false default passed to getBoolean only applies if
     * the key is removed between the two calls.
     */
    public static boolean isShakeEnable() {
        SharedPreferences settings = Globals.getApplication().getSharedPreferences(KEY_SHAKE_SP, Context.MODE_PRIVATE);
        if (!settings.contains(KEY_SHAKE_SWITCH))
            return true;
        return settings.getBoolean(KEY_SHAKE_SWITCH, false);
    }

    /**
     * Writes only when the state changes and returns the result of commit. A call that matches the
     * current state also returns false, so false does not always mean the write failed.
     */
    public static boolean enableShake(boolean enable) {
        if (isShakeEnable() != enable) {
            SharedPreferences settings = Globals.getApplication().getSharedPreferences(KEY_SHAKE_SP, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = settings.edit();
            e.putBoolean(KEY_SHAKE_SWITCH, enable);
            return e.commit();
        }

        return false;
    }
}
