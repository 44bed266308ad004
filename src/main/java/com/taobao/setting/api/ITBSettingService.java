/*
 * Declares a settings service that reads and writes per-Context video playback preferences, each
 * getter taking a caller-supplied default, plus a business-code setter and three implicitly static
 * int constants.
 */
package com.taobao.setting.api;

import android.content.Context;

public interface ITBSettingService {

    final int ONLY_WIFI_TYPE=0;
    final int MOBILE_FLOW_AND_WIFI_TYPE=1;
    final int CLOSE_TYPE=2;

    void setAutoPlayVideoUnderWifi(Context context,boolean auto_play);
    boolean isAutoPlayVideoUnderWifi(Context context,boolean default_value);
    void setVideoPlayNetworkType(Context context,int type);
    int getVideoPlayNetworkType(Context context,int default_value);
    void setBizCode(String strBiz);

    boolean isTaoPassWordCutOpen(Context context,boolean default_value);

}
