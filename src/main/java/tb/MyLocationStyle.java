package tb;

/**
 * The style of the own location's mark on a map, given by the map SDK factory.
 */
public interface MyLocationStyle {
}
