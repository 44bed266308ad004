package tb;

/**
 * The host's listener of the logistics detail page's packages, registered in {@link ListenerManager} under this name; the module's pages ask nothing of it yet.
 */
public interface PackageListener {
}
