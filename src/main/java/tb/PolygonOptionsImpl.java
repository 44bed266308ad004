package tb;

/**
 * The AMap 3D SDK's polygon options; its stand-in draws no polygon, so they hold nothing.
 */
public class PolygonOptionsImpl implements PolygonOptions {
}
