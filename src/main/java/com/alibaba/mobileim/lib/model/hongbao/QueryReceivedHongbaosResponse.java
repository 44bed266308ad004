/*
 * Holds one result of querying received red pockets: a list of ReceivedHongbaosModel entries,
 * totals for amount and count, a flow count and a next_key string. It defines no parsing, so each
 * value keeps its default until its setter runs.
 */
package com.alibaba.mobileim.lib.model.hongbao;

import java.util.List;

/**
 * Description: 查看我收到的红包的返回结果
 */

public class QueryReceivedHongbaosResponse extends BaseHongbaoResponse {

    /**
     * The setter stores the caller's list reference and the getter returns that same list.
     */
    private List<ReceivedHongbaosModel> receivedHongbaoList;

    private double total_amount;
    private int total_num;
    private String next_key;
    /**
     * Set independently of total_num; nothing here keeps the two counts consistent.
     */
    private int total_flow_num;

    public List<ReceivedHongbaosModel> getReceivedHongbaoList() {
        return receivedHongbaoList;
    }

    public void setReceivedHongbaoList(List<ReceivedHongbaosModel> receivedHongbaoList) {
        this.receivedHongbaoList = receivedHongbaoList;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public String getNext_key() {
        return next_key;
    }

    public void setNext_key(String next_key) {
        this.next_key = next_key;
    }

    public int getTotal_flow_num() {
        return total_flow_num;
    }

    public void setTotal_flow_num(int total_flow_num) {
        this.total_flow_num = total_flow_num;
    }
    
}
