/*
 * Five fixed string keys naming rap codes, the original rap URL, a rap path and rap content.
 */
package com.taobao.wopc.common;

public class WopcConstants {

    public static final String TB_RAP_CODE = "_tb_rap_code";
    public static final String SC_RAP_CODE = "_sc_rap_code";
    public static final String SC_ORI_URL = "originalRapUrl";
    public static final String SC_RAP_PATH = "_sc_rap_path";
    public static final String SC_RAP_CONTENT = "_rap_content";

}
