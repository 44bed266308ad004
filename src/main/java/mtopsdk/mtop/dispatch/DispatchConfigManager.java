package mtopsdk.mtop.dispatch;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the requests dispatched over the ACCS channel.
 */
public class DispatchConfigManager {

    private static final AtomicLong total = new AtomicLong();

    public static void countTotal() {
        total.incrementAndGet();
    }
}
