package tb;

import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

/**
 * The feed's user tracking: an event of a page, with its id, its name (arg1) and its arguments
 * ("k=v,k=v" as the feed's answer gives them), sent through the app's default UT tracker.
 */
public final class TrackHelper {

    private TrackHelper() {
    }

    public static void commitEvent(String page, int eventId, String arg1, String args) {
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(arg1).setEventPage(page);
        builder.setProperty(UTHitBuilders.UTHitBuilder.FIELD_EVENT_ID, String.valueOf(eventId));
        if (!TextUtils.isEmpty(args)) {
            for (String pair : args.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    builder.setProperty(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
