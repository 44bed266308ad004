/*
 * Holds order counts for the user-info reply in seven long fields, each starting at zero and
 * exposed through its own getter and setter. No field is derived from another, and no setter
 * rejects negative values.
 */
package com.taobao.htao.android.common.model.user;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoWirelessUserGetUserInfoResponseDataTrade implements IMTOPDataObject {


    public ComTaobaoWirelessUserGetUserInfoResponseDataTrade() {
        super();
    }


    /**
     * 所有订单
     */
    private long all = 0;


    /**
     * 付款笔数
     */
    private long hasPaid = 0;


    /**
     * 退款数量
     */
    private long refuandBiz = 0;


    /**
     * 成功交易
     */
    private long successBiz = 0;


    /**
     * 待评价
     */
    private long toComment = 0;


    /**
     * 待确认
     */
    private long toConfirmBiz = 0;


    /**
     * 待付款
     */
    private long toPayBiz = 0;


    /**
     * Returns the stored value only, not a sum of the other six counts: after setHasPaid(2) and
     * setToPayBiz(3) on a fresh object it still returns 0 until setAll is called.
     */
    public long getAll() {
        return all;
    }


    /**
     * Changes this count alone; the other six keep their values.
     */
    public void setAll(long all) {
        this.all = all;
    }


    public long getHasPaid() {
        return hasPaid;
    }


    public void setHasPaid(long hasPaid) {
        this.hasPaid = hasPaid;
    }


    public long getRefuandBiz() {
        return refuandBiz;
    }


    public void setRefuandBiz(long refuandBiz) {
        this.refuandBiz = refuandBiz;
    }


    public long getSuccessBiz() {
        return successBiz;
    }


    public void setSuccessBiz(long successBiz) {
        this.successBiz = successBiz;
    }


    public long getToComment() {
        return toComment;
    }


    public void setToComment(long toComment) {
        this.toComment = toComment;
    }


    public long getToConfirmBiz() {
        return toConfirmBiz;
    }


    public void setToConfirmBiz(long toConfirmBiz) {
        this.toConfirmBiz = toConfirmBiz;
    }


    public long getToPayBiz() {
        return toPayBiz;
    }


    public void setToPayBiz(long toPayBiz) {
        this.toPayBiz = toPayBiz;
    }
}
