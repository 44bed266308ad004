package tb;

/**
 * An area of a map between two points; its Builder is made by the map SDK factory's newLatLngBoundsBuilder.
 */
public interface LatLngBounds {
    interface Builder {
    }
}
