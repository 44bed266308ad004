package tb;

/**
 * The AMap 3D SDK's marker icon maker; the SDK's own is static, so the factory's shared one wraps none.
 */
public class BitmapDescriptorFactoryImpl implements BitmapDescriptorFactory {
    protected final com.amap.api.maps.model.BitmapDescriptorFactory sdkNode;

    public BitmapDescriptorFactoryImpl(com.amap.api.maps.model.BitmapDescriptorFactory sdkNode) {
        this.sdkNode = sdkNode;
    }
}
