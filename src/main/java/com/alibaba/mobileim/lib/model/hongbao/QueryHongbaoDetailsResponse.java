/*
 * Plain data holder for the details of one red pocket: its amounts, note, flow id, status, taken
 * count and size, together with a list of OpenHongbaosModel entries and a next_key string. The
 * class defines no parsing, so each value keeps its default of 0, 0.0 or null until its setter is
 * called.
 */
package com.alibaba.mobileim.lib.model.hongbao;

import java.util.List;

/**
 * Description: 查看红包详细信息
 */
public class QueryHongbaoDetailsResponse extends BaseHongbaoResponse {

    private double total_amount;
    private double amount;
    private String next_key;
    private String note;
    private int taken_num;
    /**
     * setDetails stores the caller's list reference and getDetails returns that same list, so a
     * change made through either one shows in this response.
     */
    private List<OpenHongbaosModel> details;
    private String flow_id;
    /**
     * Kept as a String, not a number, so whatever text is set is handed back unchanged.
     */
    private String pick_total_time;
    private int size;
    /**
     * Nothing in this class ties the value to the HongbaoStatus constants or limits its range.
     */
    private int status;
    /**
     * Set on its own, apart from total_amount and amount; nothing here keeps the three amounts
     * consistent.
     */
    private double taken_amount;

    public double getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getNext_key() {
        return next_key;
    }

    public void setNext_key(String next_key) {
        this.next_key = next_key;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getTaken_num() {
        return taken_num;
    }

    public void setTaken_num(int taken_num) {
        this.taken_num = taken_num;
    }

    public List<OpenHongbaosModel> getDetails() {
        return details;
    }

    public void setDetails(List<OpenHongbaosModel> details) {
        this.details = details;
    }

    public String getFlow_id() {
        return flow_id;
    }

    public void setFlow_id(String flow_id) {
        this.flow_id = flow_id;
    }

    public String getPick_total_time() {
        return pick_total_time;
    }

    public void setPick_total_time(String pick_total_time) {
        this.pick_total_time = pick_total_time;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getTaken_amount() {
        return taken_amount;
    }

    public void setTaken_amount(double taken_amount) {
        this.taken_amount = taken_amount;
    }
}
