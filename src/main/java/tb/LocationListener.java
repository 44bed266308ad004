package tb;

/**
 * Gets the answer of a location request of the logistics module's location service.
 */
public interface LocationListener {
}
