package com.alibaba.mobileim.gingko.model.robot.push;

import java.util.List;

/**
 * Answer of mtop.bots.push.relation: a robot's push channels.
 */
public class BotsPushResult {

    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }
}
