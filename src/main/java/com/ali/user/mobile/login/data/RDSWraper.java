/*
 * Collects page, touch, focus and typing events together with device, network and build data for
 * login risk checks, then encrypts and signs the result into one string, unless a
 * TaobaoAppProvider reports APSE degrade. initSO has to run first: it starts a background thread
 * that creates and inits the APSE instance, and getRdsData returns null until that thread has set
 * apse and isApseInited. initPage and initObserveViews feed events into RDSInfoSDK, whose data
 * getRdsData later parses and extends with loc, dev and env objects before encryption. getSafeData
 * builds a separate JSON of timestamp, wua and appKey.
 */
package com.ali.user.mobile.login.data;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.app.login.dataprovider.TaobaoAppProvider;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.info.DeviceInfoUtil;
import com.ali.user.mobile.info.NetWorkInfoUtil;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.util.DeviceProperties;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.security.senative.APSE;
import com.alipay.rdssecuritysdk.face.RDSInfoSDK;
import com.alipay.rdssecuritysdk.impl.EnvInfoCollector;
import com.taobao.securityjni.SecBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RDSWraper {
    private static final String TAG = "login.RDSWraper";

    /**
     * Shared instance written by the init thread in initSO; null until that thread sets it, and
     * set back to null if getInstance or init throws.
     */
    private static APSE apse;

    /**
     * True only after apse.init returned without throwing; getRdsData needs both this and a
     * non-null apse before it encrypts anything.
     */
    private static boolean isApseInited = false;

    /**
     * Set to true before the init thread starts and cleared by that thread when it ends, so initSO
     * refuses to start a second thread while one is running.
     */
    private static volatile boolean isApseIniting = false;

    /**
     * 埋页面字段
     * @param context
     * @param user
     * @param pageSrc
     * @param page
     */
    public static void initPage(Context context, String user, String pageSrc, String page) {
        try {
            // When degraded, nothing is sent and the method returns silently; any exception below
            // is logged, not thrown.
            if (!checkAPSEDegrade()) {
                RDSInfoSDK.setMcontext(context.getApplicationContext());

                Map<String, String> args = new HashMap<String, String>();

                args.put("appname", DataProviderFactory.getDataProvider().getAppName());
                args.put("appver", DataProviderFactory.getDataProvider().getProductVersion());
                args.put("sdkname", "aliusersdk");
                args.put("sdkver", AppInfo.getInstance().getSdkVersion());
                // Concatenating with an empty string stores the text "null" for a null user
                // instead of a null map value.
                args.put("user", "" + user);
                args.put("pagesrc", pageSrc);
                args.put("page", page);

                RDSInfoSDK.onPage(context.getApplicationContext(), args);
            }
        } catch (Exception e) {

            AliUserLog.e(TAG, e);
        }
    }

    /**
     * 初始化rds监听view
     * @param normalEidtViews
     * @param pwdViews
     * @param views
     * @param screenViews
     */
    public static void initObserveViews(List<EditText> normalEidtViews, List<EditText> pwdViews,
            List<View> views, List<View> screenViews) {
        // Unlike initPage, this method has no try block, so exceptions from the SDK or the views
        // reach the caller.
        if (!checkAPSEDegrade()) {
            if (screenViews != null && screenViews.size() > 0) {
                for (View screenView : screenViews) {
                    if (screenView != null) {
                        // setOnTouchListener replaces any touch listener already on the view;
                        // returning false leaves the event unconsumed so the view still handles it
                        // normally.
                        screenView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent event) {
                                RDSInfoSDK.onTouchScreen(view, event);
                                return false;
                            }
                        });
                    }

                }
            }

            if (views != null && views.size() > 0) {

                for (View view : views) {

                    // Null entries in each list are skipped rather than failing the loop.
                    if (view != null) {
                        // view click
                        RDSInfoSDK.onControlClick(view);

                        // view focus change
                        final View.OnFocusChangeListener inputFoucusChangeListener = view
                                .getOnFocusChangeListener();

                        // The previous focus listener is read before it is replaced, and the new
                        // one calls it after the SDK, so the view's own focus behaviour still
                        // runs.
                        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                RDSInfoSDK.onFocusChange(v, hasFocus);

                                if (inputFoucusChangeListener != null) {
                                    inputFoucusChangeListener.onFocusChange(v, hasFocus);
                                }

                            }
                        });

                    }
                }
            }

            if (normalEidtViews != null && normalEidtViews.size() > 0) {

                for (EditText editView : normalEidtViews) {

                    final EditText currentView = editView;

                    // Only the variation bits are compared, so any view with the
                    // TYPE_TEXT_VARIATION_PASSWORD variation is skipped, whatever class bits are
                    // set.
                    if (currentView != null && InputType.TYPE_TEXT_VARIATION_PASSWORD != (currentView.getInputType() & InputType.TYPE_MASK_VARIATION)) {
                        // addTextChangedListener adds a watcher rather than replacing one, so
                        // existing watchers keep working.
                        editView.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Reports the whole Editable after each change, not the single key
                                // that changed it.
                                RDSInfoSDK.onKeyDown(currentView, s);
                            }
                        });

                    }
                }
            }
        }
    }

    /**
     * 获取rds data
     * @param context
     * @return
     */
    public static String getRdsData(Context context) {

        String resultRds = null;

        // Returns null when degraded, when initSO has not finished, or when APSE init failed.
        if (checkAPSEDegrade() || (apse == null) || !isApseInited) {
            AliUserLog.w("RDSWraper",
                            "getRdsData while APSE degrade or APSE.getInstance is null or init failed");
            return resultRds;
        }


        if (Debuggable.isDebug()) {
            AliUserLog.i("RDSWraper", "start rds encode");
        }

        String vmname = System.getProperty("java.vm.name");

        String yunosv = System.getProperty("ro.yunos.version");

        String rdsdata = RDSInfoSDK.getData();

        JSONObject rdsJsonObject = (JSONObject) JSON.parse(rdsdata);

        // loc字段
        try {

            // loc, dev and env are each built in their own try block, so an exception in one
            // section still leaves the other sections in the JSON.
            RDSLocation rdsLocation = new RDSLocation();

            rdsLocation.bssid = NetWorkInfoUtil.getBssid();
            rdsLocation.ssid = NetWorkInfoUtil.getSsid();
            rdsLocation.active = NetWorkInfoUtil.getActive();
            // lo and la are always sent empty and level is never set, so it stays null.
            rdsLocation.lo = "";
            rdsLocation.la = "";
            rdsLocation.mcc = DeviceInfoUtil.getMcc();
            rdsLocation.mnc = DeviceInfoUtil.getMnc();
            // Appending an empty string turns the cell id and LAC values into strings to match the
            // String fields.
            rdsLocation.cid = DeviceInfoUtil.getCellId() + "";
            rdsLocation.lac = DeviceInfoUtil.getTelLac() + "";

            rdsJsonObject.put("loc", rdsLocation);
        } catch (Exception e) {

            AliUserLog.e(TAG, e);
        }

        // dev字段
        try {

            RDSDev rdsDev = new RDSDev();

            // IMEI and IMSI have their own try, so if reading them throws they stay null while the
            // rest of dev is still filled.
            try {
                rdsDev.imei = DeviceInfoUtil.getImei();
                rdsDev.imsi = DeviceInfoUtil.getImsi();
            } catch (Exception e) {
                e.printStackTrace();
            }
            rdsDev.umid = AppInfo.getInstance().getUmid();
            rdsDev.utdid = AppInfo.getInstance().getUtdid();
            rdsDev.tid = DataProviderFactory.getDataProvider().getTID();

            rdsDev.apdid = AppInfo.getInstance().getApdid();
            rdsDev.sensor = "";
            // Height comes first, so a 1080 wide, 1920 high screen gives "1920x1080", while w and
            // h hold the two values separately.
            rdsDev.px = DeviceInfoUtil.getHeightPix() + "x" + DeviceInfoUtil.getWidthPix();
            rdsDev.w = DeviceInfoUtil.getWidthPix() + "";
            rdsDev.h = DeviceInfoUtil.getHeightPix() + "";
            rdsDev.mac = NetWorkInfoUtil.getWifiMac();

            rdsJsonObject.put("dev", rdsDev);
        } catch (Exception e) {

            AliUserLog.e(TAG, e);
        }

        // env字段
        try {

            RDSEnv env = new RDSEnv();

            env.os = "android";
            // Holds the raw ro.secure property value as read, not a derived root flag.
            env.root = DeviceProperties.getProperties("ro.secure");
            // Stored as the string "1" for an emulator and "0" otherwise.
            env.em = EnvInfoCollector.isEmulator(context) ? "1" : "0";
            env.board = DeviceProperties.getProperties("ro.product.board");
            env.brand = DeviceProperties.getProperties("ro.product.brand");
            env.device = DeviceProperties.getProperties("ro.product.device");
            env.displayid = DeviceProperties.getProperties("ro.build.display.id");
            env.ncremental = DeviceProperties.getProperties("ro.build.version.incremental");
            env.manufacturer = DeviceProperties.getProperties("ro.product.manufacturer");
            env.model = DeviceProperties.getProperties("ro.product.model");
            env.name = DeviceProperties.getProperties("ro.product.name");
            env.release = DeviceProperties.getProperties("ro.build.version.release");
            env.asdk = DeviceProperties.getProperties("ro.build.version.sdk");
            env.tags = DeviceProperties.getProperties("ro.build.tags");
            env.qemu = DeviceProperties.getProperties("ro.kernel.qemu");
            env.rip = NetWorkInfoUtil.getIPAddress();
            env.ua = DeviceInfoUtil.getUA();

            rdsJsonObject.put("env", env);
        } catch (Exception e) {

            AliUserLog.e(TAG, e);
        }

        try {

            // The whole JSON, including the loc, dev and env objects, is serialized and then
            // handed to APSE as bytes.
            if (rdsJsonObject != null) {

                String rds = JSON.toJSONString(rdsJsonObject);

                // Both getBytes here and new String below use the platform default charset.
                byte[] output = apse.encryptAndSignRds(context.getApplicationContext(),
                                rds.getBytes());

                // A null result leaves resultRds null; in debug builds the plain JSON is logged
                // along with whether the application context is null.
                if (output != null) {
                    resultRds = new String(output);
                } else if (Debuggable.isDebug()) {
                    AliUserLog.d(
                                    TAG,
                                    rds + "application context is null or not:"
                                                    + (context.getApplicationContext() == null));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null in every failure case above, otherwise the string built from the encrypted and
        // signed bytes.
        return resultRds;
    }

    /**
     * 获取safekey
     * @param context
     * @return
     */
    public static String getSafeData(Context context) {
        String safeData = null;
        try {

            // 无线底盘wua信息采集
            String tempTimeStamp = "" + System.currentTimeMillis();
            SecBody secBody = new SecBody(new ContextWrapper(context));

            // The same timestamp string is passed to getSecBodyData and stored as t, so both
            // fields refer to the same moment.
            String wua = secBody.getSecBodyData(tempTimeStamp);

            JSONObject dataObject = new JSONObject();

            dataObject.put("t", tempTimeStamp);
            dataObject.put("wua", wua);
            String appKey = DataProviderFactory.getDataProvider().getAppkey();
            dataObject.put("appKey", appKey);

            safeData = JSON.toJSONString(dataObject);

        } catch (Exception e) {

            AliUserLog.e(TAG, e);
        }

        // Null if creating SecBody, reading wua or getting the app key threw.
        return safeData;
    }

    /**
     * fastjson serializes the public fields under their own names, so these names become the keys
     * inside the loc object.
     */
    static class RDSLocation {
        public String bssid;
        public String ssid;
        public String lo;
        public String la;
        public String level;
        public String active;
        public String mcc;
        public String mnc;
        public String cid;
        public String lac;
    }

    /**
     * Public fields become the keys of the dev object.
     */
    static class RDSDev {
        public String umid;
        public String px;
        public String mac;
        public String sensor;
        public String h;
        public String w;
        public String tid;
        public String imei;
        public String imsi;
        public String utdid;
        public String apdid;
    }

    /**
     * Public fields become the keys of the env object.
     */
    static class RDSEnv {
        public String os;
        public String root;
        public String em;
        public String brand;
        public String displayid;
        public String ncremental;
        public String manufacturer;
        public String model;
        public String board;
        public String name;
        public String device;
        public String release;
        public String asdk;
        public String tags;
        public String qemu;
        public String rip;
        public String ua;
    }

    /**
     * synchronized, so two callers cannot both pass the checks below and start two init threads.
     */
    public static synchronized void initSO(final Context c) {

        // Once apse is set, an init thread is running, or there is no context, nothing more is
        // started.
        if ((apse != null) || isApseIniting || (c == null)) {
            // After a successful init apse stays set, so later calls return here at once.
            return;
        }

        if (checkAPSEDegrade()) {
            return;
        }

        // Set before start so a call arriving while the thread runs is turned away by the check
        // above.
        isApseIniting = true;
        new Thread() {
            @Override
            public void run() {

                // Degrade is checked again inside the thread, and the flag is cleared so a later
                // call can start over.
                if (checkAPSEDegrade()) {
                    isApseIniting = false;
                    return;
                }

                long startTime = System.currentTimeMillis();

                // Catching Throwable means Errors as well as Exceptions reset apse and
                // isApseInited, leaving getRdsData returning null.
                try {
                    apse = APSE.getInstance(c);
                    apse.init(c);
                    isApseInited = true;
                    if (Debuggable.isDebug()) {
                        AliUserLog.i("APSE",
                                        "init apse, useTime="
                                                        + (System.currentTimeMillis() - startTime));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    AliUserLog.w("APSE", "init apse failed", e);
                    apse = null;
                    isApseInited = false;
                }
                // Cleared after success or failure; after a failure apse is null, so the next
                // initSO call starts another attempt.
                isApseIniting = false;
            }
        }.start();
    }

    /**
     * True only when a provider exists, is a TaobaoAppProvider and reports degrade; any other
     * provider type never degrades.
     */
    public static boolean checkAPSEDegrade() {
        return DataProviderFactory.getDataProvider() != null
                        && (DataProviderFactory.getDataProvider() instanceof TaobaoAppProvider)
                        && ((TaobaoAppProvider) DataProviderFactory.getDataProvider())
                                        .isAPSEDegrade();
    }
}
