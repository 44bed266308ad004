package com.taobao.cainiao.logistic.response.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * An order (trade) id of a package that holds several orders.
 */
public class TradeIdModel implements IMTOPDataObject {
    public String tradeId;
}
