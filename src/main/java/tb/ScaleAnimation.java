package tb;

/**
 * A scale animation of a map's marker, made by the map SDK factory's newScaleAnimation.
 */
public interface ScaleAnimation {
}
