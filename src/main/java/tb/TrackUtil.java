package tb;

/**
 * The live home cards' show tracking, as {@link UTTracker} sends it.
 */
public class TrackUtil {

    public static void trackShow(String name, String params) {
        UTTracker.trackShow(name, params);
    }
}
