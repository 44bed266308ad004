/*
 * Integer states of QueueManagerImpl; a send proceeds only from IDLE or RETRYING, and DESTROYED
 * stops reporting.
 */
package com.taobao.tao.purchase.queue;

/**
 * 当前排队状态。
 *
 */
public class QueueStatus {

    public static final int STATUS_IDLE = -1;

    public static final int STATUS_WAITING_FOR_RESPONSE = 1;

    public static final int STATUS_QUEUING = 2;

    public static final int STATUS_RETRYING = 3;

    public static final int STATUS_DESTROYED = 4;

}
