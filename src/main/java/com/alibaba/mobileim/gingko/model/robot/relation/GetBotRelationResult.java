package com.alibaba.mobileim.gingko.model.robot.relation;

/**
 * Answer of mtop.bots.subscribe.relation.get: whether the account subscribes to a robot.
 */
public class GetBotRelationResult {

    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
