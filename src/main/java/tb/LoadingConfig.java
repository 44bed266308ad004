package tb;

/**
 * The host's loading look of the logistics detail page, registered in {@link ListenerManager}
 * under this name: the skeleton shown while the page loads, whether the host keeps it as it is
 * (locked), and the loading picture.
 */
public interface LoadingConfig {

    void setSkeletonEnabled(boolean enabled);

    boolean isSkeletonLocked();

    int getPageState();

    /** the loading picture, 0 for the page's own */
    int getLoadingIconRes();
}
