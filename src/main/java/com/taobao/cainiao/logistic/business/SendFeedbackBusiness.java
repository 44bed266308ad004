/*
 * Starts the sending card's three requests through RemoteBusiness with the context kept at
 * construction. Each method builds a new request from its arguments and starts it under one of the
 * three numbers below, which a shared listener can compare to see which answer arrived. The
 * listener is given per call.
 */
package com.taobao.cainiao.logistic.business;

import android.content.Context;

import com.taobao.cainiao.logistic.request.MtopAlibabaDchainScSccLogisticsUndeliveryAppealCmdGetRequest;
import com.taobao.cainiao.logistic.request.MtopAlibabaDchainScSccLogisticsUndeliveryFeedbackCmdGetRequest;
import com.taobao.cainiao.logistic.request.MtopMilavanLogisticsdetailPickpackPackinfoFeedbackGetRequest;
import com.taobao.cainiao.logistic.response.MtopAlibabaDchainScSccLogisticsUndeliveryAppealCmdGetRsponse;
import com.taobao.cainiao.logistic.response.MtopAlibabaDchainScSccLogisticsUndeliveryFeedbackCmdGetResponse;
import com.taobao.cainiao.logistic.response.MtopMilavanLogisticsdetailPickpackPackinfoFeedbackGetResponse;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

/**
 * The sending card's requests: the receiver's feedback (answer 38), the report of a package not
 * delivered to the door (answer 43, the compensation dialog) and the appeal of a refusal (answer 44).
 */
public class SendFeedbackBusiness {
    /**
     * These numbers are passed to startRequest as the request type, so listeners must match them
     * and not the RequestType constants.
     */
    public static final int REQUEST_FEEDBACK = 38;
    public static final int REQUEST_UNDELIVERY_FEEDBACK = 43;
    public static final int REQUEST_UNDELIVERY_APPEAL = 44;

    private final Context mContext;

    public SendFeedbackBusiness(Context context) {
        mContext = context;
    }

    /**
     * feedbackType and positive go to the request unchanged, together with the package's mail
     * number, order code and carrier code.
     */
    public void submitFeedback(String mailNo, String orderCode, String cpCode, String feedbackType, boolean positive, IRemoteListener listener) {
        MtopMilavanLogisticsdetailPickpackPackinfoFeedbackGetRequest request = new MtopMilavanLogisticsdetailPickpackPackinfoFeedbackGetRequest();
        request.mailNo = mailNo;
        request.orderCode = orderCode;
        request.cpCode = cpCode;
        request.feedbackType = feedbackType;
        request.positive = positive;
        RemoteBusiness.build(request).registeListener(listener).reqContext(mContext)
                .startRequest(REQUEST_FEEDBACK, MtopMilavanLogisticsdetailPickpackPackinfoFeedbackGetResponse.class);
    }

    /**
     * Sends the undelivery feedback request, not the appeal one; its answer comes back under 43.
     */
    public void requestAppeal(String mailNo, String cpCode, IRemoteListener listener) {
        MtopAlibabaDchainScSccLogisticsUndeliveryFeedbackCmdGetRequest request = new MtopAlibabaDchainScSccLogisticsUndeliveryFeedbackCmdGetRequest();
        request.mailNo = mailNo;
        request.cpCode = cpCode;
        RemoteBusiness.build(request).registeListener(listener).reqContext(mContext)
                .startRequest(REQUEST_UNDELIVERY_FEEDBACK, MtopAlibabaDchainScSccLogisticsUndeliveryFeedbackCmdGetResponse.class);
    }

    /**
     * Sends the undelivery appeal request with the same two fields; its answer comes back under
     * 44.
     */
    public void submitAppeal(String mailNo, String cpCode, IRemoteListener listener) {
        MtopAlibabaDchainScSccLogisticsUndeliveryAppealCmdGetRequest request = new MtopAlibabaDchainScSccLogisticsUndeliveryAppealCmdGetRequest();
        request.mailNo = mailNo;
        request.cpCode = cpCode;
        RemoteBusiness.build(request).registeListener(listener).reqContext(mContext)
                .startRequest(REQUEST_UNDELIVERY_APPEAL, MtopAlibabaDchainScSccLogisticsUndeliveryAppealCmdGetRsponse.class);
    }
}
