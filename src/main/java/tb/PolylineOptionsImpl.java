/*
 * Wraps one AMap SDK polyline options object behind the map factory's PolylineOptions interface.
 */
package tb;

/**
 * The AMap 3D SDK's line options.
 */
public class PolylineOptionsImpl implements PolylineOptions {
    protected final com.amap.api.maps.model.PolylineOptions sdkNode;

    /**
     * Starts from fresh, empty SDK options.
     */
    public PolylineOptionsImpl() {
        this(new com.amap.api.maps.model.PolylineOptions());
    }

    public PolylineOptionsImpl(com.amap.api.maps.model.PolylineOptions sdkNode) {
        this.sdkNode = sdkNode;
    }
}
