package tb;

/**
 * The AMap 3D SDK's own location style; the factory's shared one wraps none.
 */
public class MyLocationStyleImpl implements MyLocationStyle {
    protected final com.amap.api.maps.model.MyLocationStyle sdkNode;

    public MyLocationStyleImpl() {
        this(new com.amap.api.maps.model.MyLocationStyle());
    }

    public MyLocationStyleImpl(com.amap.api.maps.model.MyLocationStyle sdkNode) {
        this.sdkNode = sdkNode;
    }
}
