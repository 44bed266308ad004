package com.taobao.tao.purchase.definition;

/**
 * 排队下单协议接口
 */
public interface QueueClient extends QueryClient {

}
