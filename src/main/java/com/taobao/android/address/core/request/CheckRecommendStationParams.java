package com.taobao.android.address.core.request;

import java.io.Serializable;

/**
 * Asks whether a pick-up station should be offered for the address.
 */
public class CheckRecommendStationParams implements Serializable {
    public String deliverId;

    public CheckRecommendStationParams(String deliverId) {
        this.deliverId = deliverId;
    }
}
