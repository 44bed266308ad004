/*
 * Request data object for one reward, implementing IMTOPDataObject. TBRewardBuilder, the WindVane
 * plugin and the Weex module all fill its public fields directly.
 */
package com.taobao.rewardservice.sdk.mtop.model;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * No field is validated here. When a caller leaves a field unset, the longs stay zero and the
 * strings and extentions map stay null.
 */
public class TBRewardModel implements IMTOPDataObject{
    /**
     * 打赏场景ID，通过接入渠道分配
     */
    public long campaignId;
    /**
     * 业务方ID
     */
    public String appkey;
    /**
     * 达人ID
     */
    public long talentId;
    /**
     * 打赏金额，单位为分，1元则为100
     */
    public long amount;
    /**
     * 业务可以在此字段埋业务单号，如订单号
     */
    public String bizOrderId;
    /**
     * 业务方场景ID，用于分类
     */
    public String bizScopeId;
    /**
     * 活动ID，值与前端唤起弹窗参数一致
     */
    public long activityId;
    /**
     * 打赏理由
     */
    public String message;
    /**
     * 扩展字典
     */
    public Map<String,String> extentions;

    /**
     * 提交订单时，可直接传入此参数，通过outOrderId去查订单信息
     */
    public String outOrderId;

    /**
     * 打赏类型
     */
    public long rewardType;
}
