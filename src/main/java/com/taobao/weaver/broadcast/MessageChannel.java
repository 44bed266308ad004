package com.taobao.weaver.broadcast;

import android.content.Context;

/**
 * One end of a named broadcast channel between pages of the app: a message posted on it reaches
 * every other open end of the same name (onMessage), until the end is closed.
 */
public class MessageChannel {
    private final Context context;
    private final String channel;

    public MessageChannel(Context context, String channel) {
        this.context = context;
        this.channel = channel;
        MessageChannelManager.getInstance(context).register(this);
    }

    public String getChannel() {
        return channel;
    }

    public void postMessage(Object message) {
        MessageChannelManager.getInstance(context).postMessage(this, message);
    }

    /** A message that another end of the channel posted. */
    public void onMessage(Object message) {
    }

    public void close() {
        MessageChannelManager.getInstance(context).unregister(this);
    }
}
