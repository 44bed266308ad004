package com.alibaba.mobileim.lib.model.hongbao;

/**
 * Description: 进行红包通知返回结果
 */

public class SendHongbaoNotifyResponse extends BaseHongbaoResponse {

}
