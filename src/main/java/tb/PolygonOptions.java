package tb;

/**
 * The options of a polygon on a map, made by the map SDK factory's newPolygonOptions.
 */
public interface PolygonOptions {
}
