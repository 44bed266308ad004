package tb;

/**
 * An animation set of a map's marker, made by the map SDK factory's newAnimationSet.
 */
public interface AnimationSet {
}
