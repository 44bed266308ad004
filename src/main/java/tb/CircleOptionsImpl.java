/*
 * Wraps the AMap SDK's own circle options. The no-argument constructor makes a fresh SDK object,
 * and the other constructor wraps the one it is given.
 */
package tb;

/**
 * The AMap 3D SDK's circle options.
 */
public class CircleOptionsImpl implements CircleOptions {
    protected final com.amap.api.maps.model.CircleOptions sdkNode;

    public CircleOptionsImpl() {
        this(new com.amap.api.maps.model.CircleOptions());
    }

    public CircleOptionsImpl(com.amap.api.maps.model.CircleOptions sdkNode) {
        this.sdkNode = sdkNode;
    }
}
