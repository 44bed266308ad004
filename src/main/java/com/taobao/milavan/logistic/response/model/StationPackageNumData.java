package com.taobao.milavan.logistic.response.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The account's packages at the station: taken in for the receiver and predicted to come, at this
 * station and at all stations.
 */
public class StationPackageNumData implements IMTOPDataObject {
    public int agentSignNum;
    public int predictAgentSignNum;
    public int allAgentSignNum;
    public int allPredictAgentSignNum;
}
