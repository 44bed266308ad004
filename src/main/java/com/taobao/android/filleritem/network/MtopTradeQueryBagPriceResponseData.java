package com.taobao.android.filleritem.network;

import com.taobao.android.filleritem.CoudanBean;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** The bag price answer's data: the seller's pool order (coudan). */
public class MtopTradeQueryBagPriceResponseData implements IMTOPDataObject {
    public CoudanBean poolOrderData;
}
