/*
 * Holds an MTOP response whose getData always returns null, since the class keeps no payload.
 */
package com.taobao.milavan.logistic.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopNbmarketcenterAdvertiseReportadsResponse extends BaseOutDo {

    @Override
    public Object getData() {
        return null;
    }

}
