/*
 * Configuration contract for the cashier runtime. It covers gateway switching, log location and
 * size, the RSA key, the server address, HTTP timeouts and buffer size, and user-agent building.
 * It also gives the cancel memo texts, SIM and device identifiers, Wi-Fi details and the default
 * protocol.
 */
package com.alipay.android.app;

import android.content.Context;

import com.alipay.android.app.tid.TidInfo;
import com.alipay.android.lib.plusin.protocol.ProtocolType;

import java.util.HashMap;

/**
 * 收银台运行时的配置，MspConfig为其实现
 */
public interface IAppConfig {
    boolean isSwitchGatewayForever();

    /**
     * Writes the value that isSwitchGatewayForever reads back.
     */
    void updateSwitchGateway(boolean isSwitchGatewayForever);

    String getLogsPath();

    int getLogFileMaxSize();

    boolean isPaying();

    boolean isDebug();

    int getMaxTidCount();

    String getRsaPublicKey();

    /**
     * Replaces the key that getRsaPublicKey returns.
     */
    void setRsaPublicKey(String pKey);

    String getSid();

    String getServerUrl();

    int getHttpConnectTimeout();

    int getHttpSoTimeout();

    int getHttpBufferSize();

    String getDefaultFontSize(Context context);

    String getUserAgent(TidInfo pTidInfo);

    String getMemoUserCancel();

    String getMemoServerCancel();

    String getMemomeAppCancel();

    String getMemoRepeatPay();

    boolean isSimImsi();

    boolean isSimNoImsi();

    ProtocolType getDefaultProtocol();

    String getVirtualImei();

    String getVirtualImsi();

    String getWifiSSID(Context context);

    String getWifiBSSID(Context context);

    String getApdid(Context context, HashMap<String, String> conmap);

    String getFromWhich();
}
