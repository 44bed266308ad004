package tb;

/**
 * The options of a picture laid on a map's ground, made by the map SDK factory's newGroundOverlayOptions.
 */
public interface GroundOverlayOptions {
}
