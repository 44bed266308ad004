/*
 * Stand-in for the inside SDK's actions (api.action.ActionEnum), each with the inside service that
 * runs it; null where no plugin of this build serves it (logout goes through its provider).
 */
package com.alipay.android.phone.inside.api.action;

public enum ActionEnum {
    PRE_CHECK("BARCODE_PLUGIN_CHECK_CODE"),
    AUTH("BARCODE_PLUGIN_AUTH"),
    GENERATE_CODE("BARCODE_PLUGIN_GEN_CODE"),
    QUERY_PAY("BARCODE_PLUGIN_QUERY_CODE"),
    LOGOUT(null),
    PUSH(null),
    ACCOUNT_INFO_ACTION(null),
    ACCOUNT_LOGOUT_ACTION(null),
    ACCOUNT_MANAGER_ACTION(null),
    ALIPAY_FUNC_LIST(null),
    CHECK_ALIPAY_STATUS(null);

    private final String serviceName;

    ActionEnum(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }
}
