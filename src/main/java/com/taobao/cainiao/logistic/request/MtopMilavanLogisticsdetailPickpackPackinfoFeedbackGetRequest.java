package com.taobao.cainiao.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Saves the receiver's yes or no on a package's service (such as delivery to the door).
 */
public class MtopMilavanLogisticsdetailPickpackPackinfoFeedbackGetRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.milavan.logisticsdetail.pickpack.packinfo.feedback.get";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public String mailNo = null;
    public String orderCode = null;
    public String cpCode = null;
    public String feedbackType = null;
    public boolean positive = false;
}
