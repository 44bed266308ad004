/*
 * Integer status codes in two groups, red-pocket states from 0 to 4 and withdrawal states from 0
 * to 4, so a code means something only next to the field it came from; HONGBAO_WITHDRAWED_FAILED
 * and HOGNBAO_SENDED_TIEMOUT both equal 3, so a check against 3 matches either.
 */
package com.alibaba.mobileim.lib.model.hongbao;

/**
 * Description: 红包状态码
 */
public class HongbaoStatus {
    /**
     * 可用
     */
    public static final int HONGBAO_ENABLE = 1;
    
    /**
     * 未打款 0
     */
    public static final int HONGBAO_NOT_PAYED = 0;
    /**
     * 未领取 3
     */
    public static final int HONGBAO_NOT_GOT = 3;
    /**
     * 已发出未领完 4
     */
    public static final int HONGBAO_SENDED_NOT_GOT = 4;

    /**
     * Value 2 sits between HONGBAO_NOT_PAYED at 0 and HONGBAO_NOT_GOT at 3 in the red-pocket state
     * group.
     */
    public static final int HONGBAO_UNPACKAGED = 2;
    
    
    /**
     * 未提现 0
     */
    public final static int HOGNBAO_NOT_WITHDRAW_CASH = 0;
    /**
     * 提现中 1
     */
    public final static int HOGNBAO_WITHDRAWING_CASH = 1;
    /**
     * 已提现 2
     */
    public final static int HONGBAO_WITHDRAWED_CASH = 2;
    /**
     * 超时未被领取 3
     */
    public final static int HOGNBAO_SENDED_TIEMOUT = 3;
    /**
     * 超时未提现 4
     */
    public final static int HOGNBAO_TIEMOUT = 4;
    /**
     * 提现失败了
     */
    public final static int HONGBAO_WITHDRAWED_FAILED = 3;
}
