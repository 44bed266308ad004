package tb;

/**
 * The host's listener of the logistics pages' ads, registered in {@link ListenerManager} under this name; the module's pages ask nothing of it yet.
 */
public interface AdListener {
}
