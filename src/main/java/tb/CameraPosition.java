package tb;

/**
 * A map's camera (target, zoom, tilt, bearing), made by the map SDK factory's newCameraPosition.
 */
public interface CameraPosition {
}
