package tb;

/**
 * A map's projection between points and screen places, given by the map SDK factory's staticMapProjection.
 */
public interface MapProjection {
}
