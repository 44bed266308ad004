package com.taobao.cainiao.logistic.response;

import com.taobao.cainiao.logistic.response.model.FeedbackDialogInfoEntity;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The dialog to show after a negative delivery feedback.
 */
public class MtopAlibabaDchainScSccLogisticsUndeliveryFeedbackCmdGetResponseData implements IMTOPDataObject {
    public FeedbackDialogInfoEntity value;
}
