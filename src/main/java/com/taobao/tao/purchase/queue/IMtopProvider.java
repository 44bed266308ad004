/*
 * Supplies the MtopBusiness that QueueManagerImpl attaches a listener to and starts, fetched again
 * on every send.
 */
package com.taobao.tao.purchase.queue;

import com.taobao.tao.remotebusiness.MtopBusiness;

public interface IMtopProvider {

    /**
     * 获取MtopBusiness实例，用于发送请求。
     *
     * @return MtopBusiness 实例
     */
    MtopBusiness getRemoteBusiness();

}
