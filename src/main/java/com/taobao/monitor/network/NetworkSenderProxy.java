/*
 * Process-wide forwarder for topic/page reports: callers send through the singleton, which passes
 * each call to whichever sender was installed last.
 */
package com.taobao.monitor.network;

public class NetworkSenderProxy implements INetworkSender{

    /**
     * Starts as a no-op, so send is harmless before setSender is called.
     */
    private INetworkSender sender = new INetworkSender() {
        @Override
        public void send(String topic, String page) {

        }
    };

    public static NetworkSenderProxy instance() {
        return Holder.INSTANCE;
    }

    private NetworkSenderProxy() {

    }

    public NetworkSenderProxy setSender(INetworkSender sender) {
        this.sender = sender;
        return this;
    }

    @Override
    public void send(String topic, String page) {
        // A null sender silently drops sends.
        if (sender != null) {
            sender.send(topic,page);
        }
    }


    private static class Holder{
        static final NetworkSenderProxy INSTANCE = new NetworkSenderProxy();
    }
}
