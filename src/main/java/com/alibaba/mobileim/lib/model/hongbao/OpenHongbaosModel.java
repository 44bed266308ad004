/*
 * Plain holder for one claim record of a hongbao: amount, is_most, message, receiver and
 * timestamp. Each field is read and written through a getter and a setter with no checks.
 */
package com.alibaba.mobileim.lib.model.hongbao;

/**
 * 一个红包被领取的一条记录
 */
public class OpenHongbaosModel {
    /**
     * A long here, while the received and sent records use int amounts and a grab result uses a
     * double, so converting between them needs care.
     */
    private long amount;
    private int is_most;
    private String message;
    private String receiver;
    private long timestamp;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getIs_most() {
        return is_most;
    }

    public void setIs_most(int is_most) {
        this.is_most = is_most;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
