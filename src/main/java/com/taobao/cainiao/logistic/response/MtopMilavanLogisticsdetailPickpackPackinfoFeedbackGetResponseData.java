package com.taobao.cainiao.logistic.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Whether a package's feedback was saved.
 */
public class MtopMilavanLogisticsdetailPickpackPackinfoFeedbackGetResponseData implements IMTOPDataObject {
    public boolean result;
}
