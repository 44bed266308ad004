package tb;

/**
 * The options of a circle on a map, made by the map SDK factory's newCircleOptions.
 */
public interface CircleOptions {
}
