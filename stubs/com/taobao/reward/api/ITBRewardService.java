/*
 * Stand-in for the reward API's service interface (com.taobao.reward.api.ITBRewardService): the
 * host asks the reward bundle's implementation to register its Weex module.
 */
package com.taobao.reward.api;

public interface ITBRewardService {
    boolean registerWXModule();
}
