package com.alibaba.mobileim.gingko.model.robot;

/**
 * Answer of mtop.bots.subscribe.relation.save (a robot's subscription saved); the settings screen
 * only checks that one came back.
 */
public class SubscribeResult {

    private Boolean result;

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }
}
