/*
 * Data object implementing IMTOPDataObject that carries only an exchange id string.
 */
package com.taobao.rewardservice.sdk.mtop.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SyncOrderResult implements IMTOPDataObject{
    public String exchangeId;
}
