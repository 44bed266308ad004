/*
 * Adds a grab attempt's status and the amount grabbed to the common result. The amount is a
 * double, unlike the whole-number amounts in the list records.
 */
package com.alibaba.mobileim.lib.model.hongbao;

/**
 * 抢红包的结果：状态和抢到的金额
 */
public class TryGetHongbaoResponse extends BaseHongbaoResponse {
    private int status;
    private double amount;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
