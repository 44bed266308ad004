package tb;

import android.os.SystemClock;

import com.cyrarex.feimagesearch.adapter.LogUtil;

import java.util.HashMap;
import java.util.Map;

/** The image search's performance marks: when each named step was last reached. */
public class PerfTrace {

    public static final PerfTrace tracer = new PerfTrace();

    private final Map<String, Long> mMarks = new HashMap<>();

    public synchronized void mark(String name) {
        long now = SystemClock.elapsedRealtime();
        mMarks.put(name, now);
        LogUtil.d("PerfTrace", name + " at " + now);
    }

    /** When the step was last marked (elapsed realtime), or -1. */
    public synchronized long getMark(String name) {
        Long time = mMarks.get(name);
        return time == null ? -1 : time;
    }
}
