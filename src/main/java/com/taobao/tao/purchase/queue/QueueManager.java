package com.taobao.tao.purchase.queue;

/**
 * 排队管理的SDK。
 *
 */
public interface QueueManager {

    /**
     * 设置重新排队的间隔。
     *
     * @param seconds 单位为秒
     */
    void setQueueInterval(int seconds);

    /**
     * 设置排队总次数。
     *
     * @param time 排队总次数
     */
    void setQueueTotalTimes(int time);

    /**
     * 提供MtopBusiness的接口
     *
     * @param provider provider
     */
    void setMtopProvider(IMtopProvider provider);

    /**
     * 设置回调接口
     */
    void setQueueListener(IQueueListener listener);

    /**
     * 发送请求
     */
    void sendRequest(boolean queuedRetryFlag);

    /**
     * 取消排队
     */
    void cancelQuene();

    /**
     * 销毁排队过程
     */
    void destroyQueue();

}
