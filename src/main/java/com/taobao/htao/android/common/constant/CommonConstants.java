/*
 * Shared constants: a business id string, a tag number, and four consecutive WV_ integer codes
 * from 1104 to 1107, which must stay distinct.
 */
package com.taobao.htao.android.common.constant;

public interface CommonConstants {
    public final static String ALIPAY_HK_BIZ_ID = "101";

    public final static int TAG_GLOBAL_DELIVERY = 45505;

    public final static int WV_SET_CUSTOM_TITLE = 1104;
    public final static int WV_CLOSE_WEBVIEW = 1105;
    public final static int WV_SET_NAV_RIGHT_ITEM = 1106;
    public final static int WV_HOOK_NATIVE_BACK = 1107;
}
