package tb;

/**
 * The AMap 3D SDK's ground picture options; its stand-in draws no ground picture, so they hold nothing.
 */
public class GroundOverlayOptionsImpl implements GroundOverlayOptions {
}
