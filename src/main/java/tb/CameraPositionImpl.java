/*
 * Stores a map camera's target, zoom, tilt and bearing, each set once by the constructor and never
 * changed afterwards.
 */
package tb;

/**
 * The AMap 3D SDK's camera of a map.
 */
public class CameraPositionImpl implements CameraPosition {
    protected final LatLng target;
    protected final float zoom;
    protected final float tilt;
    protected final float bearing;

    public CameraPositionImpl(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
