/*
 * Holds the name of the configuration group and the key names for queue settings; QueueManagerImpl
 * looks up ENABLE_QUEUE in this group and expects the text "true".
 */
package com.taobao.tao.purchase.queue;

public class QueueOrangeConstants {

    public static final String QUENE_GROUP_NAME = "purchase_queue_switch";

    public static final String ENABLE_QUEUE = "enableQueue";
    public static final String ENABLE_QUEUE_PERCENTAGE = "enableQueuePercentage";
    public static final String QUEUE_TOTAL_TIMES = "queueTotalTimes";
    public static final String QUEUE_INTERVAL = "queueInterval";
    public static final String QUEUE_DOWNGRADE = "queueDowngrade";

}
