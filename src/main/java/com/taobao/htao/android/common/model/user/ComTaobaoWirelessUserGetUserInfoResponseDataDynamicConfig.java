package com.taobao.htao.android.common.model.user;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One personalised setting of the user info answer. No caller reads its fields, so none are
 * mapped.
 */
public class ComTaobaoWirelessUserGetUserInfoResponseDataDynamicConfig implements IMTOPDataObject {
}
