package com.taobao.monitor.network;

/**
 * Sends a monitor record (its page data) under a topic.
 */
public interface INetworkSender {
    void send(String topic, String page);
}
