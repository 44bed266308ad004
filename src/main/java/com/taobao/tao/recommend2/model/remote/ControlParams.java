/*
 * Holds the paging and refresh controls of a recommendation response, all kept as strings.
 * getExpireTimeDelta converts expireTime from minutes to milliseconds for callers. toString
 * renders the object as JSON through StringPrintUtil.
 */
package com.taobao.tao.recommend2.model.remote;

import com.taobao.tao.recommend2.util.RLog;
import com.taobao.tao.recommend2.util.StringPrintUtil;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ControlParams implements Serializable, IMTOPDataObject{

    /**
     * 更新的时间间隔，单位：分钟
     */
    public String expireTime;

    /**
     * 是否是最后一页，做翻页用,0：否，1：是
     */
    public String isLastPage;

    public String itemLastCount;

    /**
     * 总共页码
     */
    public String pageTotal;

    /**
     * 吐司提示的内容
     */
    public String toastMsg;


    /**
     * One hour in milliseconds: 1 * 60 * 60 * 1000 = 3,600,000.
     */
    private static final int DEFAULT_EXPIRE_TIME_IN_MILLISECONDS = 1 * 60 * 60 * 1000;
    private static final int UNIT_AS_MILLISECONDS = 60 * 1000;

    /**
     * Multiplies the minutes in expireTime by 60,000, so "15" gives 900,000 ms. A null or
     * non-numeric value makes parseInt throw; that exception is logged and the one-hour default is
     * returned instead.
     */
    public int getExpireTimeDelta() {
        try {
            return Integer.parseInt(expireTime) * UNIT_AS_MILLISECONDS;
        } catch (Exception e) {
            RLog.e("Parse expire time error.", e);
        }
        return DEFAULT_EXPIRE_TIME_IN_MILLISECONDS;
    }

    @Override
    public String toString() {
        return StringPrintUtil.toJsonStringSafely(this);
    }
}
