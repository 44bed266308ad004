package tb;

/**
 * A move of a map's marker to a point, made by the map SDK factory's newTranslateAnimation.
 */
public interface TranslateAnimation {
}
