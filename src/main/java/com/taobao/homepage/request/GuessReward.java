/*
 * Serializable reward request whose user and reward ids come from its Builder.
 */
package com.taobao.homepage.request;

import java.io.Serializable;

public class GuessReward implements Serializable {

    public String userId;

    public String rewardId;

    public String asac = "YOUR_ASAC_CODE";


    /**
     * Private, so instances come only through Builder; asac is not copied and keeps its
     * initializer.
     */
    private GuessReward(Builder builder) {
        userId = builder.userId;
        rewardId = builder.rewardId;

    }


    public static final class Builder {
        private String userId;
        private String rewardId;

    }
}
