/*
 * Stand-in for the browser engine's HTML message port (org.chromium.content_public.browser.MessagePort,
 * its members shortened by the engine's build): a(message, ports) posts, b() closes,
 * a(receiver, handler) sets who hears the page. Without the engine no page is on the other end:
 * posted messages are dropped.
 */
package org.chromium.content_public.browser;

import android.os.Handler;

public class MessagePort {

    /** Hears a message that the page posted, with the ports it passed. */
    public interface a {
        void a(String message, MessagePort[] ports);
    }

    private a receiver;
    private Handler handler;
    private boolean closed;

    public void a(String message, MessagePort[] ports) {
        if (closed) {
            throw new IllegalStateException("port closed");
        }
    }

    public void b() {
        closed = true;
        receiver = null;
    }

    public void a(a receiver, Handler handler) {
        this.receiver = receiver;
        this.handler = handler;
    }
}
