package com.alibaba.mobileim.channel.cloud.itf;

/**
 * 查询漫游消息开通状态（stat/btime）的请求，参数由 CloudBaseRequest 的 addActor/addNow/addToken/addKey 填写
 */
public class CloudGetQStatRequest extends CloudBaseRequest {
}
