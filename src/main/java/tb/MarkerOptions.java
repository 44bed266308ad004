package tb;

/**
 * The options of a marker on a map, made by the map SDK factory's newMarkerOptions.
 */
public interface MarkerOptions {
}
