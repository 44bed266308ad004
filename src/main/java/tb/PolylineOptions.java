package tb;

/**
 * The options of a line on a map, made by the map SDK factory's newPolylineOptions.
 */
public interface PolylineOptions {
}
