package com.taobao.cainiao.logistic.response.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * How many of the user's packages are in each state.
 */
public class LogisticDetailCardPackageNumber implements IMTOPDataObject {
    /** waiting at a station or cabinet for pick-up */
    public int agentSignNum;
    public int deliveringNum;
    public int transportNum;
    /** ordered, not yet sent */
    public int createNum;
    /** signed in the last days */
    public int signInDaysNum;
}
