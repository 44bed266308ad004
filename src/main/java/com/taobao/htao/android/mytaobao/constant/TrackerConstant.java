/*
 * Holds string identifiers used in click tracking for the settings screen; SPMB holds the page
 * value, and each SPMC_ value names one entry: the push toggle or one of three legal documents.
 */
package com.taobao.htao.android.mytaobao.constant;

/**
 * 点击埋点常量
 * */
public class TrackerConstant {

    public TrackerConstant() {
    }


    public static class SettingSpm {
        public static final String SPMB = "setting";

        public static final String SPMC_TOGGLE_PUSH = "push";

        //服务协议
        public static final String SPMC_SERVICE_PROTOCAL = "law_service";


        //法律声明及隐私政策
        public static final String SPMC_LEGAL_NOTICE_AND_PRIVACY_POLICY = "law_privacy";

        //软件授权许可协议
        public static final String SPMC_SOFTWARE_LICENSE_AGREEMENT = "law_software";

    }

}
