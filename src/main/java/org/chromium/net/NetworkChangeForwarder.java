/*
 * Relays every Observer callback to the held NetworkChangeNotifier with its arguments unchanged;
 * a(int) goes through the static access$7200 accessor, while the others call notifier methods
 * directly.
 */
package org.chromium.net;

final class NetworkChangeForwarder implements NetworkChangeNotifierAutoDetect.Observer {
    final NetworkChangeNotifier notifier;

    NetworkChangeForwarder(NetworkChangeNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public final void a(int value) {
        NetworkChangeNotifier.access$7200(this.notifier, value);
    }

    @Override
    public final void b(int value) {
        // The b(int) callback maps to the notifier's a(int), not to a method named b.
        this.notifier.a(value);
    }

    @Override
    public final void a(long id, int value) {
        this.notifier.a(id, value);
    }

    @Override
    public final void a(long id) {
        this.notifier.a(id);
    }

    @Override
    public final void b(long id) {
        this.notifier.b(id);
    }

    @Override
    public final void a(long[] networks) {
        this.notifier.a(networks);
    }
}
