package tb;

/**
 * A point (latitude, longitude) of a map, made by the map SDK factory's newLatLng.
 */
public interface LatLng {
}
