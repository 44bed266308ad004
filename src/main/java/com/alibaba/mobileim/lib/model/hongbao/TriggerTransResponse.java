package com.alibaba.mobileim.lib.model.hongbao;

/**
 * 触发交易的返回结果
 * 
 */
public class TriggerTransResponse extends BaseHongbaoResponse {

}
