package com.taobao.android.address.core.request;

import com.taobao.android.address.core.model.RmdAddressInfo;

/**
 * The pick-up station recommended for the chosen address.
 */
public class QueryRmdAddressInfoResult extends RmdAddressInfo {
}
