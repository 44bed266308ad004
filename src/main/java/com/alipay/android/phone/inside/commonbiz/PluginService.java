/*
 * Holds only string identifiers for plugin services, grouped by area: cashier auth, scan, barcode,
 * bus code, login and logout, and common business. The class has no state or behavior. Most values
 * equal their constant names, but several do not, so code that compares raw strings must use the
 * value on the right, not the constant's name.
 */
package com.alipay.android.phone.inside.commonbiz;

public class PluginService {

    /**
     * The value equals the constant name, as for most entries; the scan entry above this group's
     * end does not (SCAN_CODE_SERVICE).
     */
    public static final String WALLET_PLUGIN_CASHIER_AUTH_SERVICE = "WALLET_PLUGIN_CASHIER_AUTH_SERVICE";

    //scan plugin
    public static final String SCAN_PLUGIN_SCANCODE = "SCAN_CODE_SERVICE";

    //sync service time plugin
    public static final String BARCODE_PLUGIN_AYNC_SERCER_TIME = "BARCODE_PLUGIN_AYNC_SERCER_TIME";

    //barcode plugin
    public static final String BARCODE_PLUGIN_AUTH = "BARCODE_PLUGIN_AUTH";
    /**
     * Each barcode identifier keeps its constant name as its value.
     */
    public static final String BARCODE_PLUGIN_GEN_CODE = "BARCODE_PLUGIN_GEN_CODE";
    public static final String BARCODE_PLUGIN_UPDATE_SEED = "BARCODE_PLUGIN_UPDATE_SEED";
    public static final String BARCODE_PLUGIN_QUERY_CODE = "BARCODE_PLUGIN_QUERY_CODE";
    public static final String BARCODE_PLUGIN_CHECK_CODE = "BARCODE_PLUGIN_CHECK_CODE";
    public static final String BARCODE_PLUGIN_CHECK_STATUS = "BARCODE_PLUGIN_CHECK_STATUS";
    public static final String BARCODE_PLUGIN_DELETE_SEED = "BARCODE_PLUGIN_DELETE_SEED";
    public static final String BARCODE_PLUGIN_ACK_CODE = "BARCODE_PLUGIN_ACK_CODE";
    //bus code plugin
    public static final String BUS_CODE_PLUGIN_AUTH = "BUS_CODE_PLUGIN_AUTH";
    /**
     * Bus code values match their names exactly.
     */
    public static final String BUS_CODE_PLUGIN_GEN_CODE = "BUS_CODE_PLUGIN_GEN_CODE";
    public static final String BUS_CODE_PLUGIN_ISSUED_CARD = "BUS_CODE_PLUGIN_ISSUED_CARD";
    public static final String BUS_CODE_PLUGIN_RECEIVE_CARD = "BUS_CODE_PLUGIN_RECEIVE_CARD";
    public static final String BUS_CODE_PLUGIN_ALL_CARD = "BUS_CODE_PLUGIN_ALL_CARD";
    public static final String BUS_CODE_PLUGIN_CLOSE = "BUS_CODE_PLUGIN_CLOSE";
    public static final String BUS_CODE_PLUGIN_STATUS = "BUS_CODE_PLUGIN_STATUS";
    public static final String BUS_CODE_PLUGIN_ALL_CITY = "BUS_CODE_PLUGIN_ALL_CITY";
    //change code plugin
    public static final String CHANGE_CODE_PLUGIN_AUTH = "CHANGE_CODE_PLUGIN_AUTH";
    //login plugin
    public static final String LOGIN_PLUGIN_LOGIN_STATE_SERVICE = "ALIPAY_LOGIN_STATE_SERVICE";
    /**
     * The value speaks of login consistency, not account uniformity, so a search by name will not
     * find it.
     */
    public static final String LOGIN_PLUGIN_CHECK_ACCOUNT_UNIFORMITY = "CHECK_LOGIN_CONSISTENCY_SERVICE";
    public static final String LOGIN_PLUGIN_EXTERNAL_SERVICE = "LOGIN_EXTERNAL_SERVICE";

    /**
     * The value drops the LOGIN_PLUGIN_ prefix and ends in _SERVICE.
     */
    public static final String LOGIN_PLUGIN_ACCOUNT_MANAGER = "ACCOUNT_MANAGER_SERVICE";

    public static final String LOGIN_SERVICE_GET_USERINFO = "LOGIN_USERINFO_SERVICE";

    /**
     * The logout entry sits with the login group, and its value also differs from its name.
     */
    public static final String LOGOUT_PLUGIN_EXTERNAL_SERVICE = "LOGOUT_EXTERNAL_SERVICE";
    /**
     * From here to the list-biz entry, the COMMONBIZ_ constants use their own names as values.
     */
    public static final String COMMONBIZ_SERVICE_OPEN_AUTH_ACCOUNTUNIFORMITY = "COMMONBIZ_SERVICE_OPEN_AUTH_ACCOUNTUNIFORMITY";
    public static final String COMMONBIZ_SERVICE_ACCOUNTUNIFORMITY = "COMMONBIZ_SERVICE_ACCOUNTUNIFORMITY";
    public static final String COMMONBIZ_SERVICE_LOGIN_EXPIRE_CHECK = "COMMONBIZ_SERVICE_LOGIN_EXPIRE_CHECK";
    public static final String COMMONBIZ_SERVICE_LOGIN_EXPIRE = "COMMONBIZ_SERVICE_LOGIN_EXPIRE";

    public static final String COMMONBIZ_SERVICE_LIST_BIZ = "COMMONBIZ_SERVICE_LIST_BIZ";
    /**
     * Unlike the other COMMONBIZ_ entries, this value lacks the BIZ part of the constant name.
     */
    public static final String COMMONBIZ_SERVICE_VERIFY = "COMMON_SERVICE_VERIFY";

    /**
     * The two cashier values are dotted, package-style names, the only entries here that contain
     * dots.
     */
    public static final String CASHIER_PLUGIN_PAY = "com.alipay.android.phone.inside.PHONE_CASHIER_PAY";
    public static final String CASHIER_PLUGIN_GET_TID = "com.alipay.android.phone.inside.PHONE_CASHIER_GET_TID";
}
