/*
 * Plain holder for one hongbao the user sent, with the same fields as a received record except
 * sender. The setters store values unchecked.
 */
package com.alibaba.mobileim.lib.model.hongbao;

/**
 * 我发出的一个红包
 */
public class SentHongbaosModel {
    private String unique_id;
    /**
     * An int amount, the same type the received record uses.
     */
    private int amount;
    private int size;
    /**
     * Kept apart from size; nothing here holds taken_num within 0..size, so display code must not
     * assume it.
     */
    private int taken_num;
    private int status;
    /**
     * A long, unlike the int status and type fields beside it.
     */
    private long timestamp;
    private int type;

    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getTaken_num() {
        return taken_num;
    }

    public void setTaken_num(int taken_num) {
        this.taken_num = taken_num;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
