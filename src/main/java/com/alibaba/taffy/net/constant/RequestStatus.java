package com.alibaba.taffy.net.constant;

/**
 * 请求所处的状态
 */
public class RequestStatus {

    /** 取消 */
    public final static int CANCELED = -1;

    /** 初创 */
    public final static int CREATED = 0;

    /** 准备发送 */
    public final static int PREPARE = 100;

    /** request被加入到发送队列 */
    public final static int PROCESS = 200;

    /** 发布 */
    public final static int DELIVERY = 300;

    /** 完成 */
    public final static int FINISH = 400;

    /** 错误 */
    public final static int ERROR = -2;

}
