package com.alibaba.mobileim.gingko.model.robot.market;

import java.util.List;

/**
 * The robot market's list, as cached in the "robotMarket" preferences under "list".
 */
public class RobotMarketsResult {

    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }
}
