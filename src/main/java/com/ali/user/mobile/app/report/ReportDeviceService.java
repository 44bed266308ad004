/*
 * Gathers build properties, identifiers, screen size, network and sensor details into a
 * DeviceInfoVO and sends it over RPC to the mobile gateway, unless a quiet window set by the
 * server is still open. reportDeviceInfo first asks checkReportDeviceInfoConfig, which reads the
 * stored window back through getReportDeviceInfoConfig. After a non-null reply,
 * handleDeviceInfoResponse turns the server's minute offsets into absolute times, and
 * setReportDeviceInfoConfig stores them encrypted in a private app file. That file is the only
 * state carried from one call to the next.
 */
package com.ali.user.mobile.app.report;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.ali.user.mobile.app.config.GWUrlSetting;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.base.service.BaseBizService;
import com.ali.user.mobile.db.DataEncryptor;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.info.DeviceInfoUtil;
import com.ali.user.mobile.info.NetWorkInfoUtil;
import com.ali.user.mobile.info.SensorInfoUtil;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.rpc.RpcFactory;
import com.ali.user.mobile.rpc.RpcManager;
import com.ali.user.mobile.rpc.config.DefaultRpcConfig;
import com.ali.user.mobile.util.DeviceProperties;
import com.alipay.alideviceinfo.rpc.DeviceInfoFacade;
import com.alipay.alideviceinfo.rpc.vo.DeviceInfoRes;
import com.alipay.alideviceinfo.rpc.vo.DeviceInfoVO;
import com.alipay.rdssecuritysdk.impl.EnvInfoCollector;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * 本地设备信息上报服务类
 * 
 */
public class ReportDeviceService extends BaseBizService<DeviceInfoFacade> {
    private static final String TAG = "login.ReportDeviceService";
    /**
     * Private app file holding the encrypted quiet window; it is read and written only through the
     * two config helpers at the end of the class.
     */
    private static final String CONFIG_FILE = ".DeviceInfoCfg";
    /**
     * Marks a decrypted config as valid; for example "unifylogin$1000,5000" blocks reports from
     * millisecond 1000 to 5000, and text without this prefix is ignored.
     */
    private static final String PREFIX = "unifylogin$";

    /**
     * Builds the RPC proxy once per instance; the overridden getUrl sends each call to the mobile
     * gateway setting, and reportDeviceInfo needs mRpcInterface to be set here.
     */
    public ReportDeviceService() {
        mRpcManager = new RpcManager(new RpcFactory(new DefaultRpcConfig() {
            @Override
            public String getUrl() {
                return GWUrlSetting.getMobileGW();
            }
        }));
        mRpcInterface = mRpcManager.getRpcProxy(DeviceInfoFacade.class);
    }

    /**
     * 同步设备信息到服务端
     */
    public void reportDeviceInfo() {
        // Returns before any data is collected or any network call is made while the current time
        // lies inside a stored quiet window.
        if (!checkReportDeviceInfoConfig()) {
            return;
        }
        DeviceInfoVO req = new DeviceInfoVO();
        // 设备标识
        req.apdid = AppInfo.getInstance().getApdid();
        // 操作系统版本
        req.asdk = DeviceProperties.getProperties("ro.build.version.sdk");
        //主板
        req.board = DeviceProperties.getProperties("ro.product.board");
        //品牌
        req.brand = DeviceProperties.getProperties("ro.product.brand");
        //设别型号
        req.device = DeviceProperties.getProperties("ro.product.device");
        //显示版本
        req.displayid = DeviceProperties.getProperties("ro.build.display.id");
        //是否为模拟器
        req.em = EnvInfoCollector.isEmulator(DataProviderFactory.getApplicationContext()) ? "1" : "0";
        //屏幕高度
        req.h = "" + DeviceInfoUtil.getHeightPix();
        //屏幕宽度
        req.w = "" + DeviceInfoUtil.getWidthPix();
        //获取IMEI号
        try {
            // IMEI and IMSI are read in one try block, so if the IMEI read throws, the IMSI read
            // is skipped too and both fields keep their defaults, while the report still goes on.
            req.imei = DeviceInfoUtil.getImei();
            //获取IMSI号
            req.imsi = DeviceInfoUtil.getImsi();
        } catch (Exception e) {
            e.printStackTrace();
        }
        req.ua = DeviceInfoUtil.getUA();
        req.incremental = DeviceProperties.getProperties("ro.build.version.incremental");
        // wifi mac地址
        req.mac = NetWorkInfoUtil.getWifiMac();
        //厂商
        req.manufacture = DeviceProperties.getProperties("ro.product.manufacturer");
        //型号
        req.model = DeviceProperties.getProperties("ro.product.model");
        //名字
        req.name = DeviceProperties.getProperties("ro.product.name");
        //系统
        req.os = "ANDROID";
        //长宽像素
        req.px = req.h + "x" + req.w;
        req.qemu = DeviceProperties.getProperties("ro.kernel.qemu");
        //系统版本号
        req.release = DeviceProperties.getProperties("ro.build.version.release");
        // These three properties are sent as raw property strings, with no conversion on the
        // client.
        req.root = DeviceProperties.getProperties("ro.secure");
        req.tags = DeviceProperties.getProperties("ro.build.tags");
        // Packs eight sensor flags in a fixed order, one letter per sensor followed by 1 or 0; a
        // device with only gravity and light sensors gives "G1T0L1A0M0D0W0P0".
        StringBuilder sb = new StringBuilder();
        sb.append(SensorInfoUtil.hasGravitySensor() ? "G1" : "G0");
        sb.append(SensorInfoUtil.hasGyroscopeSensor() ? "T1" : "T0");
        sb.append(SensorInfoUtil.hasLightSensor() ? "L1" : "L0");
        sb.append(SensorInfoUtil.hasLinearAccelerationSensor() ? "A1" : "A0");
        sb.append(SensorInfoUtil.hasMagneticFieldSensor() ? "M1" : "M0");
        sb.append(SensorInfoUtil.hasProximitySensor() ? "D1" : "D0");
        sb.append(SensorInfoUtil.hasTemperatureSensor() ? "W1" : "W0");
        sb.append(SensorInfoUtil.hasPressureSensor() ? "P1" : "P0");
        req.sens = sb.toString();
        // 添加报文头部信息
        req.apdid = AppInfo.getInstance().getApdid();
        req.umid = AppInfo.getInstance().getUmid();
        req.utdid = AppInfo.getInstance().getUtdid();
        req.appkey = DataProviderFactory.getDataProvider().getAppkey();
        req.appversion = DataProviderFactory.getDataProvider().getProductVersion();
        req.sdkversion = AppInfo.getInstance().getSdkVersion();
        //rpc上报
        DeviceInfoRes deviceInfoRes = mRpcInterface.reportDeviceInfo(req);
        // A null reply leaves the stored window as it was; an exception from the RPC call is not
        // caught here and reaches the caller.
        if (deviceInfoRes != null) {
            handleDeviceInfoResponse(deviceInfoRes);
        }

    }

    /**
     * 判断上次上传设备信息是否到期
     * 
     * @return 当前不在禁止上报时段内时返回true
     */
    private boolean checkReportDeviceInfoConfig() {
        // Defaults to allowing a report: a missing, unreadable, unprefixed or comma-less config,
        // or any parse exception, all end in true.
        boolean ret = true;
        try {
            String config = getReportDeviceInfoConfig();
            // indexOf(",") > 0 only proves that a comma follows the first character;
            // "unifylogin$5," splits into one element, and the exception from times[1] is caught,
            // so the method returns true.
            if (!TextUtils.isEmpty(config) && config.startsWith(PREFIX) && config.indexOf(",") > 0) {
                String[] times = config.substring(PREFIX.length()).split(",");
                long start = Long.valueOf(times[0]);
                long end = Long.valueOf(times[1]);
                long now = System.currentTimeMillis();
                if (Debuggable.isDebug()) {
                    AliUserLog.d(TAG, "forbid start time:" + start);
                    AliUserLog.d(TAG, "forbid end time:" + end);
                    AliUserLog.d(TAG, "current time:" + now);
                }
                // The window includes both ends: with start 1000 and end 5000, a now of 1000 or
                // 5000 blocks the report, while 999 or 5001 allows it.
                if (now < start || now > end) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        } catch (Exception e) {
            AliUserLog.e(TAG, "report device info config exception", e);
        }
        return ret;
    }

    /**
     * 处理服务端返回的设备信息
     * 
     * @param deviceInfoRes
     */
    private void handleDeviceInfoResponse(DeviceInfoRes deviceInfoRes) {
        // Expected format is "offset:duration" in minutes; an empty value, one without a colon, or
        // "0:0" leaves the stored window untouched.
        String reportCfg = deviceInfoRes.clientReportConfig;
        AliUserLog.d(TAG, "clientReportConfig：" + reportCfg);
        // 更新本地配置文件
        if (!TextUtils.isEmpty(reportCfg) && reportCfg.contains(":") && !reportCfg.equals("0:0")) {
            String[] times = reportCfg.split(":");
            try {
                // Both values count from now: at 12:00 with "10:60", start is 12:10 and end is
                // 13:10; a non-numeric part throws NumberFormatException, which is caught, and
                // nothing is stored.
                int offset = Integer.valueOf(times[0]);
                int duration = Integer.valueOf(times[1]);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.MINUTE, offset);
                long start = calendar.getTimeInMillis();
                calendar.add(Calendar.MINUTE, duration);
                long end = calendar.getTimeInMillis();
                if (Debuggable.isDebug()) {
                    AliUserLog.d(TAG, "Server forbid start time:" + start);
                    AliUserLog.d(TAG, "Server forbid end time:" + end);
                }
                // Replaces any earlier window, since only one start and end pair is ever kept.
                setReportDeviceInfoConfig(start, end);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 本地存储配置文件
     * 
     * @param start
     * @param end
     */
    private void setReportDeviceInfoConfig(long start, long end) {
        // Builds the prefixed text that checkReportDeviceInfoConfig parses, then encrypts it
        // before writing.
        String config = PREFIX + String.valueOf(start) + "," + String.valueOf(end);
        try {
            config = DataEncryptor.encrypt(new ContextWrapper(DataProviderFactory.getApplicationContext()), config);
            // MODE_PRIVATE replaces the file's contents on each write instead of appending.
            FileOutputStream fos = DataProviderFactory.getApplicationContext()
                    .openFileOutput(CONFIG_FILE, Context.MODE_PRIVATE);
            try {
                fos.write(config.getBytes("UTF-8"));
                fos.flush();
            } finally {
                // Closing in finally releases the stream even when write or flush throws; the
                // outer catch then only logs the error.
                fos.close();
            }
        } catch (Exception e) {
            AliUserLog.e(TAG, "set device info config exception", e);
        }
    }

    /**
     * 获取本地配置文件
     * 
     * @return 解密后的配置，失败时为null
     */
    private String getReportDeviceInfoConfig() {
        String config = null;
        try {
            // Only one read of at most 256 bytes is made, so only the start of the file is ever
            // decrypted.
            byte[] bConfig = new byte[256];
            FileInputStream fis = DataProviderFactory.getApplicationContext().openFileInput(CONFIG_FILE);
            int len;
            try {
                len = fis.read(bConfig);
            } finally {
                fis.close();
            }
            // A missing file on first run throws from openFileInput, and an empty file makes read
            // return -1 so this constructor throws; either way the catch returns null, which the
            // caller treats as no window.
            config = new String(bConfig, 0, len, "UTF-8");
            config = DataEncryptor.decrypt(new ContextWrapper(DataProviderFactory.getApplicationContext()), config);
        } catch (Exception e) {
            AliUserLog.e(TAG, "get device info config exception", e);
            config = null;
        }
        return config;
    }

}
