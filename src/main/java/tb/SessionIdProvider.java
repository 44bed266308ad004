package tb;

import java.util.UUID;

/**
 * The id of this run of the app, made at its first use, which ties the map component's reports together.
 */
public class SessionIdProvider {
    private static final String SESSION_ID = UUID.randomUUID().toString();

    public static String getSessionId() {
        return SESSION_ID;
    }
}
