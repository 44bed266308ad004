/*
 * Wraps an AMap 3D MarkerOptions as the app's MarkerOptions. The no-argument constructor wraps
 * new, empty SDK options.
 */
package tb;

/**
 * The AMap 3D SDK's marker options.
 */
public class MarkerOptionsImpl implements MarkerOptions {
    protected final com.amap.api.maps.model.MarkerOptions sdkNode;

    public MarkerOptionsImpl() {
        this(new com.amap.api.maps.model.MarkerOptions());
    }

    public MarkerOptionsImpl(com.amap.api.maps.model.MarkerOptions sdkNode) {
        this.sdkNode = sdkNode;
    }
}
