package tb;

/**
 * The AMap 3D SDK's builder of an area of a map.
 */
public class LatLngBoundsBuilderImpl implements LatLngBounds.Builder {
    protected final com.amap.api.maps.model.LatLngBounds.Builder sdkNode = com.amap.api.maps.model.LatLngBounds.builder();
}
