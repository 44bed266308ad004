/*
 * Holds shared names for the cloud config feature: the stored "0"/"1" flag values, the config file
 * names, and the keys read from stored configs. It also picks the app-specific file names from
 * IMChannel.getAppId(). ConfigFetcher builds its request list by reflecting over every String in
 * ConfigFileName, so adding a constant there adds that file to each fetch.
 */
package com.alibaba.mobileim.config;

import com.alibaba.mobileim.channel.IMChannel;

public class ConfigConstants {
    public static final String CONFIG_SP_NAME = "YWConfigs";
    public static final String CONFIG_ATTR_KEY_SIGN = "config_sign";
    /**
     * Flag values are kept as strings, matching the form in which config values are read back.
     */
    public static final String DISABLE = "0";
    public static final String ENABLE = "1";

    /**
     * App id 1, 2 and 3 map to the qn, wx and tb common files. Any other id gives an empty string,
     * which ConfigCenter.post ignores as a file name.
     */
    static String getAppCommonFileName() {
        switch (IMChannel.getAppId()) {
            case 1:
                return ConfigFileName.QN_COMMON;
            case 2:
                return ConfigFileName.WX_COMMON;
            case 3:
                return ConfigFileName.TB_COMMON;
            default:
                return "";

        }
    }

    /**
     * Same mapping as getAppCommonFileName, but returns the Android-specific file of each app.
     */
    static String getAppFileName() {
        switch (IMChannel.getAppId()) {
            case 1:
                return ConfigFileName.QN_ANDROID;
            case 2:
                return ConfigFileName.WX_ANDROID;
            case 3:
                return ConfigFileName.TB_ANDROID;
            default:
                return "";

        }
    }

    // 云端确定文件名
    public interface ConfigFileName {
        /**
         * Every String constant here is requested on each full fetch, because
         * ConfigFetcher.getAllConfigKeys collects them by reflection.
         */
        String IM_COMMON = "im_common";
        String IM_ANDROID = "im_android";
        String WX_COMMON = "wx_common";
        String WX_ANDROID = "wx_android";
        String QN_COMMON = "qn_common";
        String QN_ANDROID = "qn_android";
        String TB_COMMON = "tb_common";
        String TB_ANDROID = "tb_android";
    }

    //cloud配置本地key
    public interface ConfigKeys {
        /**
         * Keys looked up inside saved configs through ConfigManager.getConfig.
         */
        String ENABLE_VCHAT = "enable_vchat";
        String ENABLE_DRAWER = "enable_drawer";
        String ENABLE_CHATMENU = "enable_chatmenu";
        String CLOUD_REQUEST_BUG_FIX1 = "CLOUD_REQUEST_BUG_FIX1";
        String ENABLE_AUDIO2TEXT = "enable_audio2text";
        String STRUCTURED_LOG_LIFE = "structured_log_life";
        String MSG_READ_OPEN_TIME = "MSG_READ_OPEN_TIME";
        String ENABLE_MSGREADED = "enable_msg_readed";
        String ENABLE_WITHDRAW = "enable_withdraw";
        String ENABLE_USE_NEW_INTERFACE_FOR_RCT_LIST = "enable_useNewInterfaceForRctList";
        String ENABLE_VIDEO_SIZE_LIMIT = "enable_video_size_limit";
        String ENABLE_FILEDOWNLOADSAFETYCHECK = "enable_filedownload_safety_check";
        String ENABLE_CUSTOMER_SERVICE_EVALUATION = "enable_customer_service_evaluation";
        String DISABLE_EXPRESSION_ROAM = "disable_expression_roam";
        String ENABLE_FILEMSG_BACKUP_PLAN1 = "enable_android_filemsg_backup_plan_1";
        String ENABLE_FILEMSG_BACKUP_PLAN2 = "enable_android_filemsg_backup_plan_2";
        /**
         * Read by ConfigFetcher.getAllConfig as a number of seconds between full fetches. A value
         * that is not all digits is ignored.
         */
        String REQUEST_INTERVAL = "request_interval";
        String DISABLE_DYNAMIC_CARD = "disable_dynamic_card";
        String DISABLE_DYNAMIC_H5_CARD = "disable_dynamic_h5_card";
        String ENABLE_DYNAMIC_CARD = "enable_dynamic_card";
        String DISABLE_TAOBAO_EDIT_PHOTO = "disable_taobao_edit_photo";
        String QN_ENABLE_TB_TRIBE_ACTIVE_CARD = "enable_tb_tribe_active_card";
        String QN_ENABLE_ESERVICE_NEW_API = "enable_eservice_new_api";
        String ENABLE_AMP_TRIBE_ANDROID = "enable_amp_tribe_android";
        String ENABLE_NEW_DISPATCH = "enable_new_dispatch";
        String ENABLE_MONITOR_PER_MSG_ARRIVE = "enable_monitor_per_msg_arrive";
        String DISABLE_ELIMINATE_DUP_TPN = "disable_eliminate_dup_tpn";
        String ENABLE_DIAGNOSE = "enable_diagnose";
        String THREAD_POOL_MONITOR_SWITCH = "thread_pool_monitor_switch";
        String TCMS_CONNECTION_MODE = "tcms_connection_mode";
        String ENABLE_QN_ENTER_IDLE = "enable_qn_enter_idle";
    }
}
