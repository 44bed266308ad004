package tb;

/** The awareness rules' clock: a rule's time window is checked against it. */
public class TimeHelper {

    public static long now() {
        return System.currentTimeMillis();
    }
}
