package tb;

/**
 * The AMap 3D SDK's tile layer options; its stand-in draws no tile layer, so they hold nothing.
 */
public class TileOverlayOptionsImpl implements TileOverlayOptions {
}
