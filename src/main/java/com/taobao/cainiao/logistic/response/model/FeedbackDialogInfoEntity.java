package com.taobao.cainiao.logistic.response.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The dialog that follows a negative delivery feedback: the compensation's result (paid,
 * refused, or still checked), its texts, picture and link.
 */
public class FeedbackDialogInfoEntity implements IMTOPDataObject {
    public static final String TYPE_PAID = "PAID";
    public static final String TYPE_REJECT = "REJECT";

    public String compensationResultCode;
    public String title;
    public String subTitle;
    public String buttonText;
    public String imageUrl;
    public String linkUrl;
}
