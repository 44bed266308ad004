package tb;

import android.net.Uri;

/**
 * The awareness rules' content provider: its rule table holds each variable's last value
 * (name, value, period, modified), which the collectors reuse while it is fresh.
 */
public final class RuleContract {

    public static final String AUTHORITY = "com.tmall.awareness_sdk.rule";

    public static final class Rule {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/rule");
    }
}
