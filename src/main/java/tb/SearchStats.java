package tb;

import com.cyrarex.feimagesearch.cip.capture.CaptureMonitor;

/** The image search's counts of how a search began, to the app monitor. */
public class SearchStats {

    public static final SearchStats tracker = new SearchStats();

    public void record(String arg) {
        CaptureMonitor.Alarm.success(arg);
    }
}
