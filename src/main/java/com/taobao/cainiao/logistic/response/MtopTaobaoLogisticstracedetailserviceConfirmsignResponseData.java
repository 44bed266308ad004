/*
 * Wraps the confirmation's result in a nested object; success sits inside response, which stays
 * null until it is filled.
 */
package com.taobao.cainiao.logistic.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Whether the sign confirmation was taken.
 */
public class MtopTaobaoLogisticstracedetailserviceConfirmsignResponseData implements IMTOPDataObject {
    public Result response;

    public static class Result implements IMTOPDataObject {
        public boolean success;
    }
}
