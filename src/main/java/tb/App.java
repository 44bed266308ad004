package tb;

/** A running mini app as the kit's tip windows name it: its id, name and icon. The kit's TriverApp is one. */
public interface App {
    String getAppId();

    String getAppName();

    String getIconUrl();
}
