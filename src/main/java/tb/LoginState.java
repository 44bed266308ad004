package tb;

/**
 * The login state of a session kept by the app.
 */
public final class LoginState {

    private LoginState() {
    }

    /** A kept login: its session id and the user it belongs to. */
    public interface SessionInfo {
        String getSession();

        String getUserId();
    }
}
