package com.taobao.cainiao.logistic.response.model;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The feedback row of a sending card: whether the receiver may still give feedback, what its yes
 * and no buttons open or send, and the button shown after the feedback.
 */
public class SendCardOption implements Serializable, IMTOPDataObject {
    public boolean canDemandSendFeedback;
    public boolean rightNeedToFeebackSelf;
    public String rightFeebackClickUrl;
    public boolean falseNeedToFeebackSelf;
    public String falseFeebackClickUrl;
    public CustomerButton customerButton;

    /** The button shown once the feedback is given. */
    public static class CustomerButton implements Serializable, IMTOPDataObject {
        public String customerButtonName;
        public String customerButtonUrl;
        public boolean customerButtonHighlight;
    }
}
