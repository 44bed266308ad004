/*
 * Supplies the payment SDK's runtime configuration through one shared instance, mixing constants
 * from GlobalConstant, values persisted in SharedPreferences and values cached in fields. Its
 * largest job is building the semicolon-separated user-agent string. A device-and-locale prefix is
 * computed once per mode and cached. Network, device, identifier, location and Wi-Fi fields are
 * then re-read and appended on every call. Virtual IMEI/IMSI values and the apdid are resolved
 * lazily, cached in fields, and the virtual ones are also persisted so they stay stable across
 * restarts.
 */
package com.alipay.android.app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alipay.android.app.IAppConfig;
import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.sys.UserLocation;
import com.alipay.android.app.tid.TidInfo;
import com.alipay.android.app.util.BaseHelper;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.lib.plusin.protocol.ProtocolType;
import com.alipay.mobilesecuritysdk.face.SecurityClientMobile;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

public class MspConfig implements IAppConfig {
    /**
     * Cached after the first non-empty result from SecurityClientMobile; later getApdid calls
     * return it without consulting the map passed in.
     */
    private String mApdid;
    private static MspConfig mConfig;
    /**
     * Set as a side effect of each getUserAgent call, so getClientKey returns null until the first
     * user agent has been built.
     */
    private String mClientKey;
    private ProtocolType mProtocolType = ProtocolType.Mini;
    private boolean mSwitchGatewayForever = true;
    /**
     * Only mirrors the value last read by getLastCheckUpdateTime; the persisted preference is the
     * source of truth.
     */
    private long mLastCheckUpdateTime = -1;
    private long mCheckUpdateIntervalTime = 24 * 60 * 60 * 1000;

    /**
     * Cached prefixes for the normal and update user agents; each is built once, when empty, and
     * reused afterwards.
     */
    private String mUserAgent;
    private String mUpdateUserAgent;

    /**
     * In-memory copies of the virtual identifiers, backed by the "virtualImeiAndImsi" preferences
     * file.
     */
    private String mVimei;
    private String mVimsi;

    private MspConfig() {
    }

    public String getClientKey() {
        return mClientKey;
    }

    /**
     * Lazily creates the single instance on the first call; every later call returns that same
     * object.
     */
    public static MspConfig create() {
        if (null == mConfig) {
            mConfig = new MspConfig();
        }

        return mConfig;
    }

    public String getSdkUserAgent(Context context) {
        StringBuilder sb = new StringBuilder();
        // Leaves an empty field between locale and screen resolution, the slot where getUserAgent
        // places the protocol, and closes with ")(sdk android)".
        sb.append(" (")
                .append(DeviceInfo.getOsInfo())
                .append(";").append(BaseHelper.getKernelVersion())
                .append(";").append(BaseHelper.getDefaultLocale(context))
                .append(";").append(";")
                .append(BaseHelper.getScreenResolution(context))
                .append(")(sdk android)");
        return sb.toString();
    }

    public void updateLastCheckUpdateTime() {
        // commit() writes synchronously, so a getLastCheckUpdateTime call made right afterwards
        // sees the new timestamp.
        GlobalContext.getInstance().getContext()
                .getSharedPreferences("demo_global_settings", Context.MODE_PRIVATE).edit()
                .putLong("msp_last_check_update_time", System.currentTimeMillis()).commit();
    }

    public long getLastCheckUpdateTime() {
        // Returns -1 when no check has ever been recorded.
        mLastCheckUpdateTime =
                GlobalContext.getInstance().getContext()
                        .getSharedPreferences("demo_global_settings", Context.MODE_PRIVATE)
                        .getLong("msp_last_check_update_time", -1);
        return mLastCheckUpdateTime;
    }

    public void updateCheckUpdateIntervalTime(long updateInterval) {
        GlobalContext.getInstance().getContext()
                .getSharedPreferences("demo_global_settings", Context.MODE_PRIVATE).edit()
                .putLong("msp_check_update_interval_time", updateInterval).commit();
    }

    public long getCheckUpdateIntervalTime() {
        mCheckUpdateIntervalTime = GlobalContext.getInstance().getContext()
                .getSharedPreferences("demo_global_settings", Context.MODE_PRIVATE)
                .getLong("msp_check_update_interval_time", 24 * 60 * 60 * 1000);
        return mCheckUpdateIntervalTime;
    }

    @Override
    public boolean isSwitchGatewayForever() {

        boolean isSwitchGatewayForever = true;
        mSwitchGatewayForever = isSwitchGatewayForever;
        return mSwitchGatewayForever;
    }

    @Override
    public void updateSwitchGateway(boolean isSwitchGatewayForever) {
        // Updates the field and persists the flag under "msp_switch_gateway".
        mSwitchGatewayForever = isSwitchGatewayForever;
        GlobalContext.getInstance().getContext()
                .getSharedPreferences("demo_global_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("msp_switch_gateway", mSwitchGatewayForever).commit();
    }

    @Override
    public String getLogsPath() {
        StringBuilder sb = new StringBuilder();
        String path;
        // Debug builds write logs to the external cache directory and release builds to internal
        // app storage; either way the path ends in "alipay/logs/" with a trailing separator.
        if (isDebug()) {
            path = GlobalContext.getInstance().getContext().getExternalCacheDir().getAbsolutePath();
        } else {
            path = GlobalContext.getInstance().getContext().getFilesDir().getAbsolutePath();
        }
        sb.append(path).append(File.separator).append("alipay").append(File.separator);
        sb.append("logs").append(File.separator);
        return sb.toString();
    }

    @Override
    public int getLogFileMaxSize() {
        // 20K
        return 20 * 1024;
    }

    @Override
    public boolean isPaying() {
        // Reports a payment in progress whenever TradeManager holds at least one trade.
        int ret = TradeManager.getInstance().size();
        if (ret > 0)
            return true;
        return false;
    }

    @Override
    public boolean isDebug() {
        return GlobalConstant.DEBUG;
    }

    @Override
    public int getMaxTidCount() {
        return GlobalConstant.TID_COUNT;
    }

    @Override
    public String getRsaPublicKey() {
        return GlobalConstant.RSA_PUBLIC;
    }

    @Override
    public void setRsaPublicKey(String pKey) {
        // A null or empty key is ignored. Otherwise the key is persisted under "trideskey" in the
        // default preferences, and the static is also updated so getRsaPublicKey returns it at
        // once.
        if (!TextUtils.isEmpty(pKey)) {
            SharedPreferences mDefaultPref = PreferenceManager
                    .getDefaultSharedPreferences(GlobalContext.getInstance().getContext());
            mDefaultPref.edit().putString("trideskey", pKey).commit();
            GlobalConstant.RSA_PUBLIC = pKey;
        }
    }

    @Override
    public String getSid() {
        return GlobalConstant.SID;
    }

    @Override
    public String getServerUrl() {
        return GlobalConstant.HTTP_URL;
    }

    @Override
    public int getHttpConnectTimeout() {
        return GlobalConstant.HTTP_CONNECTION_TIMEOUT;
    }

    @Override
    public int getHttpSoTimeout() {
        return GlobalConstant.HTTP_SO_TIMEOUT;
    }

    @Override
    public int getHttpBufferSize() {
        return GlobalConstant.HTTP_SOCKET_BUFFER_SIZE;
    }

    @Override
    public String getDefaultFontSize(Context context) {
        // The context is not used; the value is the text size of a fresh default Paint formatted
        // by Float.toString, so a size of 12 gives "12.0".
        float result = new Paint().getTextSize();
        return Float.toString(result);
    }

    public String getUserAgent(TidInfo tidInfo, boolean pIsUpdate) {
        Context context = GlobalContext.getInstance().getContext();
        DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
        String userAgent;

        // A prefix is rebuilt only when the cache for the requested mode is empty, so changes to
        // locale or resolution after the first call do not appear in it. Update mode differs only
        // in using getUpdateOsInfo.
        if ((pIsUpdate && TextUtils.isEmpty(mUpdateUserAgent))
                || (!pIsUpdate && TextUtils.isEmpty(mUserAgent))) {
            StringBuilder sb = new StringBuilder();
            sb.append("Msp/").append(GlobalConstant.MSP_VERSION);

            // The "(" opened here stays open until the final ")" appended at the end of the
            // method; every field in between is joined with ";".
            sb.append(" (")
                    .append(pIsUpdate ? DeviceInfo.getUpdateOsInfo() : DeviceInfo.getOsInfo())
                    .append(";").append(BaseHelper.getKernelVersion())
                    .append(";").append(BaseHelper.getDefaultLocale(context))
                    .append(";").append(BaseHelper.getProtocol()).append(";")
                    .append(BaseHelper.getScreenResolution(context))
                    .append(";").append(getDefaultFontSize(context));
            userAgent = sb.toString();
            if (pIsUpdate)
                mUpdateUserAgent = userAgent;
            else
                mUserAgent = userAgent;
        } else {
            if (pIsUpdate)
                userAgent = mUpdateUserAgent;
            else
                userAgent = mUserAgent;
        }

        // Everything from here on is re-read on each call, unlike the cached prefix.
        String NetType = DeviceInfo.getNetConnectionType().getName();
        String CellInfo = BaseHelper.getCellInfo(context);
        String sid = getSid();

        String imsi = deviceInfo.getIMSI();
        String imei = deviceInfo.getIMEI();
        String vimsi = getVirtualImsi();
        String vimei = getVirtualImei();

        // Prefers the key carried by the given TidInfo, falling back to TidInfo.getTidKey() when
        // none is passed.
        if (tidInfo != null) {
            mClientKey = tidInfo.getClientKey();
        } else {
            mClientKey = TidInfo.getTidKey();
        }

        String brand = android.os.Build.MANUFACTURER;
        String phoneModel = android.os.Build.MODEL;
        boolean isRooted = GlobalContext.isDeviceRooted();
        String macAddress = deviceInfo.getMacAddress();
        // The SSID has semicolons stripped because ";" separates the user-agent fields.
        String wifiSSID = replaceIlegalChar(getWifiSSID(context));
        String wifiBSSID = getWifiBSSID(context);

        StringBuilder sb = new StringBuilder();
        // Field order is positional, so inserting or reordering fields here changes the meaning of
        // every later field for whoever parses this string.
        sb.append(userAgent).append(";").append(NetType).append(";").append(CellInfo).append(";")
                .append(sid).append(";").append(imsi).append(";").append(imei).append(";")
                .append(mClientKey).append(";").append(brand).append(";")
                .append(phoneModel).append(";")
                .append(isRooted).append(";").append(macAddress).append(";")
                .append(UserLocation.getLocationInfo()).append(";")
                .append(GlobalConstant.KERNEL_VERSION).append(";").append(vimsi).append(";")
                .append(vimei).append(";")
                .append(wifiSSID).append(";").append(wifiBSSID);

        // The apdid field is appended only when a TidInfo is supplied and a non-empty apdid comes
        // back; otherwise the string ends after the BSSID.
        if (null != tidInfo) {
            HashMap<String, String> conmap = new HashMap<String, String>();
            conmap.put("tid", tidInfo.getTid());
            conmap.put("rpc", "2");
            conmap.put("utdid", GlobalContext.getInstance().getUtdid());
            String apdid = getApdid(context, conmap);
            if (!TextUtils.isEmpty(apdid)) {
                sb.append(";").append(apdid);
            }
        }

        sb.append(")");

        return sb.toString();
    }

    private String replaceIlegalChar(String pWifiSSID) {
        String result = pWifiSSID;
        // Null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(pWifiSSID)) {
            // 移除；号
            result = pWifiSSID.replaceAll(";", "");
        }
        return result;

    }

    @Override
    public String getUserAgent(TidInfo pTidInfo) {
        // Builds the normal, non-update variant.
        return getUserAgent(pTidInfo, false);
    }

    @Override
    public String getMemoUserCancel() {
        return GlobalContext.getInstance().getStringById(
                ResUtils.getStringId("msp_memo_user_cancel"));
    }

    @Override
    public String getMemoServerCancel() {
        return GlobalContext.getInstance().getStringById(
                ResUtils.getStringId("msp_memo_server_cancel"));
    }

    @Override
    public String getMemomeAppCancel() {
        return GlobalContext.getInstance().getStringById(
                ResUtils.getStringId("msp_memo_app_cancel"));
    }

    @Override
    public String getMemoRepeatPay() {
        return GlobalContext.getInstance().getStringById(
                ResUtils.getStringId("msp_memo_repeat_pay"));
    }

    @Override
    public boolean isSimImsi() {
        // Both SIM flags read false when the preference has never been set.
        return GlobalContext.getInstance().getContext()
                .getSharedPreferences("demo_global_settings", Context.MODE_PRIVATE)
                .getBoolean("is_sim_imsi", false);
    }

    @Override
    public boolean isSimNoImsi() {
        return GlobalContext.getInstance().getContext()
                .getSharedPreferences("demo_global_settings", Context.MODE_PRIVATE)
                .getBoolean("is_sim_no_imsi", false);
    }

    @Override
    public ProtocolType getDefaultProtocol() {
        // Held only in memory and starts as Mini, so a value set through setDefaultProtocol does
        // not survive a restart.
        return mProtocolType;
    }

    public void setDefaultProtocol(ProtocolType pProtocolType) {
        mProtocolType = pProtocolType;
    }

    public void setKernelversion(String kernelversion) {
        // Written to the static that getUserAgent appends after the location field.
        GlobalConstant.KERNEL_VERSION = kernelversion;
    }

    @Override
    public String getVirtualImei() {
        // Any non-null cached value is returned, even an empty one; getVirtualImsi instead
        // requires a non-empty cache.
        if (mVimei != null) {
            return mVimei;
        }

        Context c = GlobalContext.getInstance().getContext();
        SharedPreferences share = c.getSharedPreferences("virtualImeiAndImsi", Context.MODE_PRIVATE);
        mVimei = share.getString("virtual_imei", null);
        // When nothing is stored, a new install with no local tid gets a generated code, while an
        // install that already has a tid reuses the real IMEI. The choice is then persisted, so
        // later calls keep returning the same value.
        if (TextUtils.isEmpty(mVimei)) {
            TidInfo info = TidInfo.getTidInfo();
            if (info.isEmptyLocal()) {
                mVimei = genVirtualCode();
            } else {
                DeviceInfo deviceInfo = DeviceInfo.getInstance(c);
                mVimei = deviceInfo.getIMEI();
            }
            share.edit().putString("virtual_imei", mVimei).commit();
        }
        return mVimei;
    }

    @Override
    public String getVirtualImsi() {
        if (!TextUtils.isEmpty(mVimsi)) {
            return mVimsi;
        }

        Context c = GlobalContext.getInstance().getContext();
        SharedPreferences share = c.getSharedPreferences("virtualImeiAndImsi", Context.MODE_PRIVATE);
        mVimsi = share.getString("virtual_imsi", null);
        // Mirrors getVirtualImei, using the real IMSI when a local tid exists.
        if (TextUtils.isEmpty(mVimsi)) {
            TidInfo info = TidInfo.getTidInfo();
            if (info.isEmptyLocal()) {
                mVimsi = genVirtualCode();
            } else {
                DeviceInfo deviceInfo = DeviceInfo.getInstance(c);
                mVimsi = deviceInfo.getIMSI();
            }
            share.edit().putString("virtual_imsi", mVimsi).commit();
        }
        return mVimsi;
    }

    private String genVirtualCode() {
        // Hex of the current milliseconds followed by a four-digit number: nextInt(9000) returns
        // 0..8999, so adding 1000 gives 1000..9999, e.g. 0 becomes 1000.
        return Long.toHexString(System.currentTimeMillis()) + (new Random().nextInt(9000) + 1000);
    }

    @Override
    public String getWifiSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        // Any Throwable from getConnectionInfo is swallowed, and the method then falls back to
        // "-1".
        try {
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Throwable e) {
        }
        String result = "-1";
        if (wifiInfo != null) {
            result = wifiInfo.getSSID();
        }

        return result;
    }

    @Override
    public String getWifiBSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Throwable e) {
        }
        // "00" is used when there is no connection info or the BSSID is null or empty.
        String result = "00";

        if (wifiInfo != null) {
            String tmp = wifiInfo.getBSSID();
            if (!TextUtils.isEmpty(tmp)) {
                result = tmp;
            }
        }
        // Removes semicolons so the value cannot split a user-agent field.
        result = result.replaceAll(";", "");

        return result;
    }

    @Override
    public String getApdid(Context context, HashMap<String, String> conmap) {
        // Only a non-empty result is cached, so an empty apdid leads to another
        // SecurityClientMobile call next time.
        if (!TextUtils.isEmpty(this.mApdid)) {
            return this.mApdid;
        }

        this.mApdid = SecurityClientMobile.GetApdid(context, conmap);
        return this.mApdid;
    }

    @Override
    public String getFromWhich() {
        return MspAssistUtil.getFromWhich();
    }

}
