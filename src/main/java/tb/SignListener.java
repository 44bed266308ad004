package tb;

/**
 * The host's listener of a package's sign, registered in {@link ListenerManager} under this name; the module's pages ask nothing of it yet.
 */
public interface SignListener {
}
