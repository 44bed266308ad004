/*
 * Fluent builder for TBRewardModel. The constructor creates one model, and each setter writes a
 * single field on it and returns the builder so calls can be chained. build hands back that same
 * model. Fields that are never set keep Java defaults: zero for the long fields and null for the
 * strings and the map.
 */
package com.taobao.rewardservice.sdk.mtop.model;

import java.util.Map;

public class TBRewardBuilder {
    /**
     * This is the single model instance that every setter changes. build returns it rather than a
     * copy, so a setter called after build still changes the returned object.
     */
    TBRewardModel mTBRewardModel;
    public TBRewardBuilder(){
        mTBRewardModel = new TBRewardModel();
    }
    public TBRewardBuilder setCampaignId(long campaignId){
        mTBRewardModel.campaignId = campaignId;
        return this;
    }
    public TBRewardBuilder setActivityId(long activityId){
        mTBRewardModel.activityId = activityId;
        return this;
    }
    public TBRewardBuilder setTalentId(long talentId){
        mTBRewardModel.talentId = talentId;
        return this;
    }
    public TBRewardBuilder setAmount(long amount){
        mTBRewardModel.amount = amount;
        return this;
    }

    public TBRewardBuilder setRewardType(long rewardType){
        mTBRewardModel.rewardType = rewardType;
        return this;
    }

    public TBRewardBuilder setAppkey(String appkey){
        mTBRewardModel.appkey = appkey;
        return this;
    }
    public TBRewardBuilder setOutOrderId(String outOrderId){
        mTBRewardModel.outOrderId=outOrderId;
        return this;
    }
    public TBRewardBuilder setBizOrderId(String bizOrderId){
        mTBRewardModel.bizOrderId = bizOrderId;
        return this;
    }
    public TBRewardBuilder setBizScopeId(String bizScopeId){
        mTBRewardModel.bizScopeId = bizScopeId;
        return this;
    }
    public TBRewardBuilder setMessage(String message){
        mTBRewardModel.message=message;
        return this;
    }
    /**
     * Stores the caller's map reference as given, so later changes to that map show up in the
     * model.
     */
    public TBRewardBuilder setExtentions(Map<String,String> extentions){
        mTBRewardModel.extentions = extentions;
        return this;
    }

    /**
     * Calling build twice returns the same instance both times.
     */
    public TBRewardModel build() {
        return mTBRewardModel;
    }
}
