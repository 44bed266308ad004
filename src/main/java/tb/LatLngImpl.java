package tb;

/**
 * The AMap 3D SDK's point of a map.
 */
public class LatLngImpl implements LatLng {
    protected final com.amap.api.maps.model.LatLng sdkNode;

    public LatLngImpl(double lat, double lng) {
        sdkNode = new com.amap.api.maps.model.LatLng(lat, lng);
    }
}
