/*
 * Defers a proxy broadcast: run converts the stored Intent with ProxyReceiver.b and hands the
 * result, the receiver and its a field to access$7500.
 */
package org.chromium.net;

import android.content.Intent;

final class ProxyBroadcastTask implements Runnable {
    final Intent intent;
    final ProxyChangeListener.ProxyReceiver receiver;

    ProxyBroadcastTask(ProxyChangeListener.ProxyReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public final void run() {
        ProxyChangeListener.access$7500(this.receiver.a, this.receiver, ProxyChangeListener.ProxyReceiver.b(this.intent));
    }
}
