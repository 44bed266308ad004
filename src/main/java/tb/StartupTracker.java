package tb;

/**
 * The mini app start that the launch timing measures from: when the last app started and whether
 * it was the process's cold start.
 */
public final class StartupTracker {

    private static volatile long startTime;
    private static volatile boolean coldStart = true;

    private StartupTracker() {
    }

    public static void recordStartTime(long time) {
        startTime = time;
    }

    public static void setColdStart(boolean cold) {
        coldStart = cold;
    }
}
