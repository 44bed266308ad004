package tb;

/**
 * The AMap 3D SDK's projection of a map; the factory's shared one wraps no map's projection.
 */
public class MapProjectionImpl implements MapProjection {
    protected final Object sdkNode;

    public MapProjectionImpl(Object sdkNode) {
        this.sdkNode = sdkNode;
    }
}
