package tb;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The live pages' background threads: the scheduler that their Rx chains (reading stores and
 * assets, parsing) run on.
 */
public class ThreadHelper {

    public static Scheduler scheduler() {
        return Schedulers.io();
    }
}
