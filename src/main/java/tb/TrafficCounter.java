package tb;

/**
 * Counts the bytes of the list answers that the live lists read (network and local), for the
 * page's traffic figures.
 */
public class TrafficCounter {

    private static long sBytes;

    public static synchronized void recordBytes(long bytes) {
        if (bytes > 0) {
            sBytes += bytes;
        }
    }
}
